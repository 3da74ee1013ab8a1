/*
 * Displays chart rows already stored on the GlobalClass application object by other parts of the
 * app; no network request is made here. onCreateView records the value 3 through setFrag, takes
 * the list from getArr_bazar and hands it to a ChartAdapter along with the "panel" argument.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.adapter.ChartAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentPanelChart extends Fragment {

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
        View view = inflater.inflate(R.layout.frag_panel_chart, container, false);
        // The cast succeeds only if the application class is GlobalClass; activity was set in
        // onAttach, which runs before onCreateView.
        globalClass = (GlobalClass) activity.getApplicationContext();
        globalClass.setFrag(3);
        // The list is used as returned, not copied here, so its contents when the view is created
        // decide the rows shown.
        chartData = globalClass.getArr_bazar();
        recyclerView = view.findViewById(R.id.recyclerview_panel);
        recyclerView.setFocusable(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        ChartAdapter adapter = new ChartAdapter(activity, chartData, "panel");
        recyclerView.setAdapter(adapter);

        return view;
    }
}
