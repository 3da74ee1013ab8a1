/*
 * Keeps all of MainActivity's behavior and overrides only homeFragment, so the home content
 * becomes FragmentHomeNew.
 */
package com.lorvono.laxmi.locha;

import androidx.fragment.app.Fragment;

import com.lorvono.laxmi.MainActivity;

/**
 * The main screen for locha users: the same toolbar, drawer and content frame as MainActivity,
 * with FragmentHomeNew (loaded from the locha host) as home.
 */
public class MainActivityNew extends MainActivity {

    @Override
    protected Fragment homeFragment() {
        return new FragmentHomeNew();
    }
}
