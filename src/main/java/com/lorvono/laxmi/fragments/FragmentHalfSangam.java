/*
 * Each Add validates one open/close/points triple, stores it in sangams as text "open-close" with
 * its points, and refreshes the shared adapter and the total. fullSangam() is the only switch
 * between modes: it picks the title key, game name, open field hint and length, and the open-side
 * check. Submit sends each pair as one digit string with its points.
 */
package com.lorvono.laxmi.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;
import com.lorvono.laxmi.adapter.FullSangamAdapter;
import com.lorvono.laxmi.model.ModelFullSangam;

import java.util.ArrayList;

/**
 * Half sangam: the user adds pairs of an open digit and a close patti, each with its points, and
 * submits the list. FragmentFullSangam pairs an open patti with a close patti instead.
 */
public class FragmentHalfSangam extends BetFragment {

    EditText openInput, closeInput, pointsInput;
    /**
     * The list is made with the fragment, not the view, so pairs survive a view rebuilt from the
     * back stack, and onCreateView's showTotal then shows their sum.
     */
    ArrayList<ModelFullSangam> sangams = new ArrayList<>();
    FullSangamAdapter adapter;

    /** True on the full sangam screen, where the open side is a patti too. */
    boolean fullSangam() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sangam, container, false);
        if (fullSangam()) {
            setUpForm(view, SharedPreference.PREFS_full_title, "full_sangam");
        } else {
            setUpForm(view, SharedPreference.PREFS_half_title, "half_sangam");
        }

        openInput = view.findViewById(R.id.edt_open);
        closeInput = view.findViewById(R.id.edt_close);
        pointsInput = view.findViewById(R.id.edt_points);
        openInput.setHint(fullSangam() ? "Open Patti" : "Open Digit");
        // The open field takes 1 character in half mode and 3 in full mode.
        openInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fullSangam() ? 3 : 1)});

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter shares this list, so each change below must be followed by
        // notifyDataSetChanged.
        adapter = new FullSangamAdapter(activity, sangams, totalView);
        recyclerView.setAdapter(adapter);
        showTotal();

        view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSangam();
            }
        });

        return view;
    }

    private void addSangam() {
        String open = openInput.getText().toString();
        String close = closeInput.getText().toString();
        String points = pointsInput.getText().toString();

        // Checks run in the order open, close, points; the first failure marks its field, and
        // nothing is added.
        if (fullSangam() ? !isPatti(open) : open.length() != 1) {
            openInput.setError(fullSangam() ? "Enter a valid patti" : "Enter a digit");
            return;
        }
        if (!isPatti(close)) {
            closeInput.setError("Enter a valid patti");
            return;
        }
        if (points.isEmpty() || Integer.parseInt(points) < 10) {
            pointsInput.setError("Minimum 10 points");
            return;
        }

        // Half sangam 5 with 128 is stored as "5-128"; full sangam 120 with 550 is stored as
        // "120-550".
        sangams.add(new ModelFullSangam(open + "-" + close, Integer.parseInt(points)));
        adapter.notifyDataSetChanged();
        showTotal();
        openInput.setText("");
        closeInput.setText("");
        pointsInput.setText("");
    }

    /**
     * A patti is three digits in rising order, 0 counting as 10 (e.g. 128, 120, 550, 000).
     */
    static boolean isPatti(String patti) {
        // Ranks may repeat, since only a drop fails: "210" gives 2 then 1 and is rejected.
        if (!patti.matches("\\d{3}")) {
            return false;
        }
        int last = 0;
        for (char c : patti.toCharArray()) {
            // Because 0 ranks as 10, it may follow any digit but precede only another 0: 190
            // passes and 109 fails.
            int rank = c == '0' ? 10 : c - '0';
            if (rank < last) {
                return false;
            }
            last = rank;
        }
        return true;
    }

    private void showTotal() {
        int total = 0;
        for (ModelFullSangam sangam : sangams) {
            total += sangam.getAmount();
        }
        showTotal(total);
    }

    @Override
    void collectBets(ArrayList<String> digits, ArrayList<Integer> points) {
        // Every pair already has 10 or more points, checked in addSangam.
        for (ModelFullSangam sangam : sangams) {
            digits.add(sangam.getText());
            points.add(sangam.getAmount());
        }
    }

    @Override
    void resetForm() {
        sangams.clear();
        adapter.notifyDataSetChanged();
        showTotal();
        openInput.setText("");
        closeInput.setText("");
        pointsInput.setText("");
    }
}
