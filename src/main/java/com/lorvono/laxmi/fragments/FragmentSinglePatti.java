/*
 * Hosts the single patti bet form as tabs, one per PattiDAdapter.PATTIS entry, in a ViewPager fed
 * by SinglePattiTabAdapter. The form's total label is published through the static pattiText so
 * each FragmentSPatti page can update it. Collecting bets reads the entries GlobalClass holds
 * rather than the pages, and a reset clears the pager's pages and sets the total back to 0.
 */
package com.lorvono.laxmi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;
import com.lorvono.laxmi.adapter.SinglePattiTabAdapter;
import com.lorvono.laxmi.adapter.PattiDAdapter;

import java.util.ArrayList;

/**
 * Single patti: ten tabs (FragmentSPatti, one per last digit 1..9, 0); the entries are kept in
 * GlobalClass arr_single_frag1..0.
 */
public class FragmentSinglePatti extends BetFragment {

    /** The live "Total Point" label; each FragmentSPatti tab reads it. */
    static TextView pattiText;

    /**
     * Kept so resetForm can ask the tab adapter to clear the pages through it.
     */
    ViewPager viewPager;
    SinglePattiTabAdapter tabAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tabs, container, false);
        // The tabs keep their entries in the single patti lists while this screen is open.
        globalClass.setFrag(25);
        // Must run before pattiText is assigned, because it provides totalView.
        setUpForm(view, SharedPreference.PREFS_singlepatti_title, "single_patti");
        // Assigned before the tab adapter is built, so every FragmentSPatti page finds a label.
        // Being static, it points at the label of the most recently created screen.
        pattiText = totalView;

        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // The tab count set here becomes the pager's page count below, so tabs and pages stay the
        // same length.
        for (String patti : PattiDAdapter.PATTIS) {
            tabLayout.addTab(tabLayout.newTab().setText(patti));
        }
        viewPager = view.findViewById(R.id.viewpager);
        tabAdapter = new SinglePattiTabAdapter(getChildFragmentManager(), tabLayout.getTabCount(), globalClass);
        viewPager.setAdapter(tabAdapter);
        // The two listeners link pager and tabs in both directions: swiping selects the tab, and
        // tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        return view;
    }

    @Override
    void collectBets(ArrayList<String> digits, ArrayList<Integer> points) {
        // Reads the lists held in GlobalClass instead of the visible pages, so entries on tabs
        // that are not loaded still count.
        PattiDAdapter.collectEntries(globalClass, digits, points);
    }

    @Override
    void resetForm() {
        tabAdapter.clearForm(viewPager);
        // The pages are cleared first, then the label is set back to 0.
        showTotal(0);
    }
}
