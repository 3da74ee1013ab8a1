/*
 * Clears the ten double patti lists in GlobalClass and then builds FragmentDoublePatti's tabbed
 * form over them. Finally StarlineBet.setUp adjusts the form for the starline draw in the
 * arguments. The order matters: the lists must be empty before the parent's tabs read them, and
 * the view must exist before StarlineBet works on it.
 */
package com.lorvono.laxmi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Starline double patti: the double patti screen's ten tabs, bet on the starline time of the
 * arguments.
 */
public class FragmentStarDoublePatti extends FragmentDoublePatti {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Entries kept from an earlier double patti screen are not carried into this one.
        globalClass.setArr_double_frag1(null);
        globalClass.setArr_double_frag2(null);
        globalClass.setArr_double_frag3(null);
        globalClass.setArr_double_frag4(null);
        globalClass.setArr_double_frag5(null);
        globalClass.setArr_double_frag6(null);
        globalClass.setArr_double_frag7(null);
        globalClass.setArr_double_frag8(null);
        globalClass.setArr_double_frag9(null);
        globalClass.setArr_double_frag0(null);

        // Runs after the clearing, so the parent's tabs start with no entries.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Needs the view the parent built, so it comes after super.onCreateView.
        StarlineBet.setUp(this, view);
        return view;
    }
}
