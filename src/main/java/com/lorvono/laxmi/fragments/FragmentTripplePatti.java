/*
 * Builds the triple patti bet screen: ten numbers, 000 to 999 in steps of 111, shown two per row
 * in a grid, each with its own points field. The list in numbers and the adapter's array_edt are
 * read together by position in collectBets, so the two must stay in the same order. Submitting and
 * resetting are driven through collectBets and resetForm. StarlineBet shows one such caller: it
 * asks collectBets for the entries and calls resetForm after a successful reply.
 */
package com.lorvono.laxmi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.SharedPreference;
import com.lorvono.laxmi.SpacesItemDecoration;
import com.lorvono.laxmi.adapter.TrippleAdapter;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.model.ModelSingle;

import java.util.ArrayList;

/**
 * Triple patti: points on 000, 111 ... 999.
 */
public class FragmentTripplePatti extends BetFragment {

    RecyclerView recyclerView;
    ArrayList<ModelSingle> numbers;
    TrippleAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_single, container, false);
        setUpForm(view, SharedPreference.PREFS_tripple_title, "triple_patti");

        numbers = new ArrayList<>();
        // i * 111 gives 0, 111, 222 … 999; for example, i = 4 gives 444.
        for (int i = 0; i <= 9; i++) {
            ModelSingle single = new ModelSingle();
            single.setNumbers(i * 111);
            numbers.add(single);
        }

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, 5, false));
        // The adapter receives the inherited totalView, so it can show the running total while
        // fields are edited.
        adapter = new TrippleAdapter(activity, numbers, totalView);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    void collectBets(ArrayList<String> digits, ArrayList<Integer> points) {
        // "%03d" pads each number to three digits, so 0 is sent as "000" and 111 as "111".
        addEntries(numbers, adapter.array_edt, "%03d", digits, points);
    }

    @Override
    void resetForm() {
        // Clearing goes through the recycler view because the points fields live in its rows.
        adapter.clearForm(recyclerView);
    }
}
