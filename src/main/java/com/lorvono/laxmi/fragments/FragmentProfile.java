/*
 * Fills four text views from values saved in SharedPreference and wires two switches to saved
 * keys. Each switch starts from its saved value. On each toggle the switch writes "ON" or "OFF"
 * straight back to the same key, so the setting survives the next visit without a save button.
 */
package com.lorvono.laxmi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;

/**
 * The signed-in user's saved details, and the ON/OFF switches for market result and starline
 * result notifications that MyFirebaseMessagingService reads. A switch never set counts as ON.
 */
public class FragmentProfile extends Fragment {
    /**
     * Taken in onAttach, so it is set before onCreateView uses it as the Context for every
     * preference read and write.
     */
    Activity activity;
    SharedPreference preferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_profile, container, false);
        // One instance serves the reads here and, through the field, the writes in the switch
        // listeners.
        preferences = new SharedPreference();

        ((TextView) view.findViewById(R.id.tv_name)).setText(preferences.getValue(activity, SharedPreference.PREFS_USERFNAME));
        ((TextView) view.findViewById(R.id.tv_username)).setText(preferences.getValue(activity, SharedPreference.PREFS_USERNAME));
        ((TextView) view.findViewById(R.id.tv_email)).setText(preferences.getValue(activity, SharedPreference.PREFS_USEREMAIL));
        ((TextView) view.findViewById(R.id.tv_mobile)).setText(preferences.getValue(activity, SharedPreference.PREFS_USERPHONE));

        // Each switch gets its own key, so the two settings are stored and toggled independently.
        setSwitch(view.findViewById(R.id.switch_notification), SharedPreference.PREFS_notification);
        setSwitch(view.findViewById(R.id.switch_star_notification), SharedPreference.PREFS_star_notification);
        return view;
    }

    /**
     * Reads the saved value, sets the switch from it, and only then attaches the listener that
     * saves changes.
     */
    private void setSwitch(SwitchCompat switchView, final String key) {
        String value = preferences.getValue(activity, key);
        // A missing value (null) counts as ON. Any stored value other than exactly "ON", such as
        // "OFF", leaves the switch off.
        switchView.setChecked(value == null || value.equals("ON"));
        // Attached after setChecked, so setting the initial state does not fire a save. Only user
        // toggles write.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores a string rather than a boolean, matching the "ON" test above.
                preferences.save(activity, key, isChecked ? "ON" : "OFF");
            }
        });
    }
}
