/*
 * Shows a read-only list of rates. It records screen number 6 in GlobalClass and hands the list
 * that GlobalClass returns from getArr_rates_home to a RateAdapter in a vertical, divided
 * RecyclerView.
 */
package com.lorvono.laxmi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.adapter.RateAdapter;

/**
 * Shows each game's rate (bet amount ----> win amount) from the games the home screen saved in
 * GlobalClass. No network request is made here.
 */
public class FragmentRates extends Fragment {

    RecyclerView recyclerView;
    /**
     * Set in onAttach. onCreateView needs it for the application context and as the Context of the
     * layout manager and divider.
     */
    Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_rates, container, false);
        // GlobalClass is the Application object, so the cast only holds because the app's
        // Application class is GlobalClass.
        GlobalClass globalClass = (GlobalClass) activity.getApplicationContext();
        globalClass.setFrag(6);
        recyclerView = view.findViewById(R.id.recyclerview);
        // Keeps the list from taking focus.
        recyclerView.setFocusable(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets the list as it stands when the view is built. Nothing here reloads it
        // afterwards.
        recyclerView.setAdapter(new RateAdapter(activity, globalClass.getArr_rates_home()));
        return view;
    }
}
