/*
 * Shows the signed-in user's notifications as a vertical list fetched once from the server.
 * onAttach caches the host activity. onCreateView inflates the layout, starts the loader GIF and
 * builds the adapter over an empty list, then calls getNotifications when Utility reports a
 * connection. The request runs asynchronously: on success it appends one ModelNoti per returned
 * entry to the list the adapter already holds and refreshes it, and on failure it only hides the
 * loader.
 */
package com.lorvono.laxmi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;
import com.lorvono.laxmi.Utility;
import com.lorvono.laxmi.adapter.NotiAdapter;
import com.lorvono.laxmi.model.ModelNoti;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentNoti extends Fragment {

    RecyclerView recyclerView;

    /**
     * Backing list shared by reference with NotiAdapter; rows appear only because the response
     * handler appends to this same instance.
     */
    ArrayList<ModelNoti> notiList;
    /**
     * Animated GIF made visible when a request starts and hidden by both the success and the
     * failure callbacks.
     */
    ImageView loader;
    Activity activity;
    NotiAdapter adapter;
    SharedPreference preference;
    Utility utility;


    private LinearLayoutManager mLayoutManager;


    private boolean loading = false;
    private boolean nomoredata = false;


    private int limit = 20;

    /**
     * Posts an empty form to the notification endpoint, authorized with the stored user token, and
     * fills notiList from the JSON reply; it must run after populateRecyclerView because the
     * callback uses adapter.
     */
    private void getNotifications() {
        loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        Log.e("TAG", "url https://games.example/NewApi/notification_list");
        Log.e("TAG", "PREFS_USER_TOKEN <redacted>");
        // The arguments are the loopj flag for tolerating missing-response errors (off) and the
        // HTTP and HTTPS ports, 80 and 443.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", preference.getValue(activity, "user_token"));
        // Milliseconds, so 20 * 1000 is a 20 second timeout.
        client.setTimeout(20 * 1000);

        client.post("https://games.example/NewApi/notification_list", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                loader.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // Sends JSON error replies through the string overload so both kinds of failure
                // hide the loader the same way; String.valueOf yields "null" when no body came
                // back.
                onFailure(statusCode, headers, String.valueOf(response), throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                loader.setVisibility(View.GONE);
                // Only status "1" counts as success; optString gives "" for a missing key, so any
                // other status leaves the list untouched while the loader still hides.
                if (response.optString("status").equals("1")) {
                    response.optString("message");
                    JSONArray jsonArray = response.optJSONArray("notification_list");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            ModelNoti modelNoti = new ModelNoti();
                            modelNoti.setTitle(object.optString("title"));
                            modelNoti.setNoti(object.optString("message"));
                            modelNoti.setDate(object.optString("created_date"));
                            notiList.add(modelNoti);
                        }

                        // One refresh after the whole batch rather than one per item; an empty
                        // array skips it because nothing was added.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    /**
     * The adapter is built over notiList, so onCreateView creates that list before calling this.
     */
    private void populateRecyclerView() {


        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new NotiAdapter(activity, notiList);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached for onCreateView, which needs it for the application object, the preference
        // lookup and the adapter.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_noti, container, false);
        ((GlobalClass) activity.getApplicationContext()).setFrag(12);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setFocusable(false);
        utility = new Utility();
        notiList = new ArrayList<>();

        loader = view.findViewById(R.id.img_loader);
        Glide.with(this)
                .asGif().load(R.raw.dice1)
                .into(loader);
        preference = new SharedPreference();
        preference.getValue(activity, "user_id");

        populateRecyclerView();
        // Without a connection no request is sent and the list stays empty.
        if (utility.isNetworkAvailable(activity)) {
            getNotifications();
        }


        return view;
    }
}
