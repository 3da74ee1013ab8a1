/*
 * Records screen number 9 in GlobalClass and loads SharedPreference.TERMS_URL into a WebView in
 * the fragment's own layout. Everything shown comes from that page.
 */
package com.lorvono.laxmi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;

/**
 * Shows the rules and regulations page (SharedPreference.TERMS_URL) inside the app.
 */
public class FragmentRules_Regulation extends Fragment {

    WebView webView;
    /**
     * Set in onAttach. onCreateView needs it to reach the GlobalClass application object.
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
        View view = inflater.inflate(R.layout.frag_rules, container, false);
        ((GlobalClass) activity.getApplicationContext()).setFrag(9);
        webView = view.findViewById(R.id.webView);
        // Links on the page open in this view instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        // Loaded on every onCreateView, so returning to this screen fetches the page again.
        webView.loadUrl(SharedPreference.TERMS_URL);
        return view;
    }
}
