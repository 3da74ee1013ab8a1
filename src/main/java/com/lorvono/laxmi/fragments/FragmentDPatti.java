/*
 * Shows a two-column grid of patti numbers passed in through the fragment arguments. onCreateView
 * reads the int array under "array" and the name under "patti", and wraps each number in a
 * ModelSingle. It then hands the list, the name and a TextView to PattiDAdapter. Arguments must be
 * set before the view is created, because getArguments is used without a null check.
 */
package com.lorvono.laxmi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class FragmentDPatti extends Fragment {

    int[] pattiNumbers;
    ArrayList<ModelSingle> pattiModels;
    RecyclerView recyclerView;
    TextView pattiText;
    Activity activity;
    String pattiName = "";

    FragmentDoublePatti doublePattiFragment;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_patti, container, false);

        doublePattiFragment = new FragmentDoublePatti();
        // pattiText is read from the field of a FragmentDoublePatti created here, not one that is
        // on screen, and is passed to the adapter as it is.
        pattiText = doublePattiFragment.pattiText;

        pattiModels = new ArrayList<>();
        Bundle bundle = getArguments();
        pattiNumbers = bundle.getIntArray("array");

        // Creates one model per number in array order, so grid positions match the positions in
        // the arguments array.
        for (int i = 0; i < pattiNumbers.length; i++) {
            ModelSingle single = new ModelSingle();
            single.setNumbers(pattiNumbers[i]);
            pattiModels.add(single);
        }

        // Log.e needs a non-null message, so a missing "patti" argument throws here before
        // pattiName is set.
        Log.e("TAG", bundle.getString("patti"));
        pattiName = bundle.getString("patti");

        recyclerView = view.findViewById(R.id.recyclerview);
        populateNumber();

        return view;
    }

    /**
     * Runs each time onCreateView inflates a new view, so the spacing decoration goes on a fresh
     * RecyclerView and does not build up across view recreations.
     */
    private void populateNumber() {

        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, 5, false));

        PattiDAdapter adapter = new PattiDAdapter(activity, pattiModels, pattiText, pattiName);
        recyclerView.setAdapter(adapter);

    }


}
