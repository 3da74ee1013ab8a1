/*
 * Builds FragmentSingle's ten-digit form and then lets StarlineBet.setUp adjust it for the
 * starline draw in the arguments. The view must exist first.
 */
package com.lorvono.laxmi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Starline single: the single screen's digits 0 to 9, bet on the starline time of the arguments.
 */
public class FragmentStarSingle extends FragmentSingle {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must follow super.onCreateView, which builds the view this call works on.
        StarlineBet.setUp(this, view);
        return view;
    }
}
