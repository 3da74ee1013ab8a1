/*
 * Shows two lists. The rates are passed in as the "key" argument, and the day's starline times are
 * fetched from the starline_list endpoint with the saved token. The times list starts empty and is
 * bound to its adapter at once. The response handler clears and refills that same list object,
 * copying eight string fields per draw, and then notifies the adapter. Non-success replies show
 * the server's message, but only while the fragment is attached.
 */
package com.lorvono.laxmi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;
import com.lorvono.laxmi.Utility;
import com.lorvono.laxmi.adapter.RateAdapter;
import com.lorvono.laxmi.adapter.StarlineAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cz.msebera.android.httpclient.Header;

/**
 * Starline: the starline games' rates (the "key" argument) and the day's starline times from
 * starline_list. A time still to be declared opens the game choice (StarlineAdapter).
 */
public class FragmentStarline extends Fragment {

    /**
     * Set in onAttach, used as the Context for the lists, the network check, preferences and the
     * error dialog.
     */
    Activity activity;
    SharedPreference preferences;
    /**
     * The same list object the adapter holds, so refilling it in place and notifying the adapter
     * updates the screen.
     */
    ArrayList<HashMap<String, String>> arrStarline;
    StarlineAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_starline, container, false);
        preferences = new SharedPreference();

        // Requires a serializable "key" argument of string maps. The cast is unchecked, so another
        // type would fail later when the rates are read.
        ArrayList<HashMap<String, String>> rates = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("key");
        RecyclerView ratesView = view.findViewById(R.id.recyclerview_rates);
        ratesView.setLayoutManager(new LinearLayoutManager(activity));
        ratesView.setAdapter(new RateAdapter(activity, rates));

        // Empty until the response arrives, so the list shows nothing at first.
        arrStarline = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        adapter = new StarlineAdapter(activity, arrStarline);
        recyclerView.setAdapter(adapter);

        // Without a network, no request is made and the times list stays empty.
        if (new Utility().isNetworkAvailable(activity)) {
            fetchStarline();
        }
        return view;
    }

    private void fetchStarline() {
        String url = SharedPreference.BASE_URL + "starline_list";
        Log.e("TAG", "url " + url);

        // Uses the library's ports 80 for HTTP and 443 for HTTPS. The token saved in preferences
        // is sent as the Authorization header.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", preferences.getValue(activity, "user_token"));
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // A failed request is only logged. The list keeps its current rows and no message
                // is shown.
                Log.e("TAG", "fail1 " + res);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                Log.e("TAG", "suc " + obj);

                // Any status other than "1", including a missing one (optString gives ""), is
                // treated as an error.
                if (!obj.optString("status").equals("1")) {
                    // The dialog is skipped when the fragment is no longer attached, for example
                    // after the user left the screen while the request was pending.
                    if (isAdded()) {
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error")
                                .setContentText(obj.optString("message"))
                                .show();
                    }
                    return;
                }

                // Cleared before refilling, so a repeated load does not duplicate the rows.
                arrStarline.clear();
                JSONArray jsonArray = obj.optJSONArray("starline");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);

                    HashMap<String, String> map = new HashMap<>();
                    // Every field is stored as a string, and a missing field becomes "". For
                    // example, a draw without show_result is stored with an empty value.
                    map.put("id", object.optString("id"));
                    map.put("bazar", object.optString("bazar"));
                    map.put("bazar_id", object.optString("bazar_id"));
                    map.put("service_time", object.optString("service_time"));
                    map.put("service_digit", object.optString("service_digit"));
                    map.put("service_result", object.optString("service_result"));
                    map.put("show", object.optString("show"));
                    map.put("show_result", object.optString("show_result"));
                    arrStarline.add(map);
                }
                // One full refresh after the loop, rather than an update per row.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
