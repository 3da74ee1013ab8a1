/*
 * Builds a plain-text ACTION_SEND intent carrying the app name as subject and the app link as
 * text, and shows it through a system chooser. onCreate fires it once on a fresh start, and the
 * button fires it on every tap. The screen also records number 10 in GlobalClass.
 */
package com.lorvono.laxmi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;

/**
 * Shares the app link through the system share sheet: once when the screen is first opened, and
 * again on each tap of the share button.
 */
public class FragmentShare extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not repeated when the screen is restored or shown again from the back stack.
        if (savedInstanceState == null) {
            shareApp();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_share, container, false);
        ((GlobalClass) requireActivity().getApplicationContext()).setFrag(10);
        Button shareButton = view.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
        return view;
    }

    /**
     * Shared by onCreate and the button, so both send the same subject and text.
     */
    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_link));
        // createChooser shows the picker each time instead of reusing a default app.
        startActivity(Intent.createChooser(intent, "Share via"));
    }
}
