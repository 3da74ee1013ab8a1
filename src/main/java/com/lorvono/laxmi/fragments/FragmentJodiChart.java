/*
 * Builds the panel chart screen through FragmentPanelChart.onCreateView and then changes two
 * things. It records screen number 2 in GlobalClass, and it swaps the list's adapter for a
 * ChartAdapter of the "jodi" kind over the same chartData.
 */
package com.lorvono.laxmi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvono.laxmi.adapter.ChartAdapter;

/**
 * Lists the markets GlobalClass holds; a row opens that market's jodi chart. The panel chart's
 * screen with the "jodi" kind of rows.
 */
public class FragmentJodiChart extends FragmentPanelChart {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Called after super.onCreateView, so 2 is the value left in GlobalClass even if the
        // parent sets its own.
        globalClass.setFrag(2);
        // Set after super.onCreateView has built recyclerView, so this adapter replaces whatever
        // the parent attached.
        recyclerView.setAdapter(new ChartAdapter(activity, chartData, "jodi"));
        return view;
    }
}
