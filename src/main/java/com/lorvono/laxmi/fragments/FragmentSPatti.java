/*
 * Builds one tab page of the single patti screen. The fragment's arguments supply an int array,
 * which becomes one ModelSingle per number in a two-column grid. A PattiDAdapter is also handed
 * the parent screen's static total label and the tab's "patti" string. The page relies on
 * FragmentSinglePatti having set that label before its tabs are created.
 */
package com.lorvono.laxmi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SpacesItemDecoration;
import com.lorvono.laxmi.adapter.PattiDAdapter;
import com.lorvono.laxmi.model.ModelSingle;

import java.util.ArrayList;

/**
 * One single patti tab: the numbers of the int array "array" in a two-column grid, labelled by
 * the string "patti", with the total shown on FragmentSinglePatti's label.
 */
public class FragmentSPatti extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_patti, container, false);

        ArrayList<ModelSingle> pattiModels = new ArrayList<>();
        // Requires arguments holding an "array" int array. The order of the array is the order of
        // the grid.
        for (int number : getArguments().getIntArray("array")) {
            ModelSingle single = new ModelSingle();
            single.setNumbers(number);
            pattiModels.add(single);
        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        // Two columns, matching the spacing decoration's span count of 2 below.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, 5, false));
        // Reads the static FragmentSinglePatti.pattiText at creation time. The parent assigns it
        // before building its tab adapter, so the label is already set.
        recyclerView.setAdapter(new PattiDAdapter(getActivity(), pattiModels,
                FragmentSinglePatti.pattiText, getArguments().getString("patti")));

        return view;
    }
}
