/*
 * Reuses FragmentSingle's bet form for jodi, changing only the four settings that form reads: a
 * hundred numbers instead of ten, the jodi title key, the game name "jodi" and two-digit padding.
 */
package com.lorvono.laxmi.fragments;

import com.lorvono.laxmi.SharedPreference;

/**
 * Jodi: points on the pairs 00 to 99, the single screen's form over a hundred numbers.
 */
public class FragmentJodi extends FragmentSingle {

    public FragmentJodi() {
        // FragmentSingle's field initializers run during the implicit super() call, before this
        // body, so these assignments replace the single defaults before onCreateView reads them.
        count = 100;
        titleKey = SharedPreference.PREFS_jodi_title;
        game = "jodi";
        // Pads to two digits, so number 7 becomes "07" and every pair reads 00 to 99.
        format = "%02d";
    }
}
