/*
 * Builds the digit bet form on top of BetFragment. It makes one ModelSingle per number from 0 to
 * count - 1 and shows them in a two-column grid whose SingleAdapter updates the total view. When
 * BetFragment asks, the screen hands back the adapter's entry fields and resets them. FragmentJodi
 * changes only the four fields below.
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
import com.lorvono.laxmi.adapter.SingleAdapter;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.model.ModelSingle;

import java.util.ArrayList;

/**
 * Single: points on the digits 0 to 9.
 */
public class FragmentSingle extends BetFragment {

    RecyclerView recyclerView;
    /**
     * One model per number in order, so position i in the grid is number i. This matters when
     * entries are paired with the adapter's fields.
     */
    ArrayList<ModelSingle> numbers;
    /**
     * Kept as a field because collectBets reads its entry fields and resetForm asks it to clear
     * them.
     */
    SingleAdapter adapter;
    /** What FragmentJodi changes: how many numbers, the saved title, the game and the digit format. */
    int count = 10;
    String titleKey = SharedPreference.PREFS_single_title;
    String game = "single";
    String format = "%d";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_single, container, false);
        // Gives BetFragment the title key and game name before the grid exists, so totalView and
        // activity are ready for the adapter below.
        setUpForm(view, titleKey, game);

        numbers = new ArrayList<>();
        // count 10 yields 0..9. FragmentJodi's count of 100 yields 0..99.
        for (int i = 0; i < count; i++) {
            ModelSingle single = new ModelSingle();
            single.setNumbers(i);
            numbers.add(single);
        }

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, 5, false));
        // totalView comes from setUpForm, so the adapter can update the running total as points
        // are typed.
        adapter = new SingleAdapter(activity, numbers, totalView);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    void collectBets(ArrayList<String> digits, ArrayList<Integer> points) {
        addEntries(numbers, adapter.array_edt, format, digits, points);
    }

    @Override
    void resetForm() {
        adapter.clearForm(recyclerView);
    }
}
