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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.adapter.ChartAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the markets GlobalClass holds; a row opens that market's jodi chart. The twin of
 * FragmentPanelChart.
 */
public class FragmentJodiChart extends Fragment {

    RecyclerView recyclerView;

    ArrayList<HashMap<String, String>> chartData;
    Activity activity;
    GlobalClass globalClass;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_jodi_chart, container, false);
        globalClass = (GlobalClass) activity.getApplicationContext();
        globalClass.setFrag(2);
        chartData = globalClass.getArr_bazar();
        recyclerView = view.findViewById(R.id.recyclerview_jodi);
        recyclerView.setFocusable(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        ChartAdapter adapter = new ChartAdapter(activity, chartData, "jodi");
        recyclerView.setAdapter(adapter);

        return view;
    }
}
