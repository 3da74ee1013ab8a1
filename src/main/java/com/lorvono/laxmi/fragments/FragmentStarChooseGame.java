/*
 * Shows one starline draw's games. It reads the required "bazar", "bazar_id" and "time" arguments,
 * titles the screen with the bazar and time, and lists the rates from GlobalClass.getArr_rates
 * through a GameAdapter. The adapter is given the same three values so the game opened next knows
 * which draw it belongs to.
 */
package com.lorvono.laxmi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.adapter.GameAdapter;

/**
 * The games of one starline time ("bazar", "bazar_id", "time"): the starline rates GlobalClass
 * holds (Single, Single Patti, Double Patti), each opening its bet screen.
 */
public class FragmentStarChooseGame extends Fragment {

    /**
     * Set in onAttach, used for the application context and the layout manager.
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
        View view = inflater.inflate(R.layout.frag_star_choose_game, container, false);

        // Requires arguments, which FragmentStarline's list supplies when a time is chosen.
        Bundle bundle = getArguments();
        String bazar = bundle.getString("bazar");
        String bazarId = bundle.getString("bazar_id");
        String time = bundle.getString("time");

        TextView titleView = view.findViewById(R.id.tv_title);
        // Joined with a space, for example a bazar and a time shown as one line.
        titleView.setText(bazar + " " + time);

        GlobalClass globalClass = (GlobalClass) activity.getApplicationContext();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Passes the draw's bazar, id and time through so the chosen bet screen can attach them to
        // its bets.
        recyclerView.setAdapter(new GameAdapter(activity, globalClass.getArr_rates(), bazar, bazarId, time));

        return view;
    }
}
