/*
 * Shows the user's point history as a paged list loaded from the server. onCreateView reads the
 * stored user id, builds the adapter over an empty list, requests the first page when a connection
 * is available, and adds a scroll listener that requests further pages. getHistory sends limit and
 * an offset equal to the number of rows already held, then appends the reply to the shared list.
 * The loading flag blocks overlapping scroll requests, and nomoredata stops paging once a short or
 * unsuccessful page arrives.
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
import com.lorvono.laxmi.adapter.PointHistoryAdapter;
import com.lorvono.laxmi.model.ModelPointHistory;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPointHistory extends Fragment {

    RecyclerView recyclerView;
    ArrayList<ModelPointHistory> historyList;
    ImageView loader;
    Activity activity;
    SharedPreference preference;
    PointHistoryAdapter adapter;
    Utility utility;

    /**
     * Read from preferences in onCreateView before the first request, since getHistory sends it as
     * user_id.
     */
    String userId = "";
    /**
     * Set just before each scroll-triggered request and cleared when it succeeds or fails, so
     * repeated scroll events at the bottom do not fire duplicate pages.
     */
    private boolean loading = false;
    /**
     * Once set it stays set for this view, ending paging.
     */
    private boolean nomoredata = false;

    /**
     * Page size, and also the threshold below which a page is taken as the last one.
     */
    private int limit = 20;

    private void getHistory() {
        loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("limit", limit);
        // The offset is the count already loaded: 0 on the first call, 20 after one full page, 40
        // after two.
        params.put("offset", historyList.size());
        Log.e("TAG", "url https://games.example/NewApi/point_history");
        Log.e("TAG", "param " + params);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", preference.getValue(activity, "user_token"));
        client.post("https://games.example/NewApi/point_history", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                loader.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // Routes JSON error replies to the string overload so loading is cleared on every
                // failure.
                onFailure(statusCode, headers, String.valueOf(response), throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                loader.setVisibility(View.GONE);
                if (response.optString("status").equals("1")) {
                    response.optString("message");
                    JSONArray jsonArray = response.optJSONArray("point_history");

                    // A page shorter than limit means the server has nothing further. With 20 rows
                    // held, a reply of 7 rows sets nomoredata, the 7 are still appended, and later
                    // scrolls send nothing.
                    if (jsonArray.length() < limit) {
                        nomoredata = true;

                    }
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            ModelPointHistory modelPointHistory = new ModelPointHistory();
                            modelPointHistory.setAction(object.optString("action"));
                            modelPointHistory.setNote(object.optString("note"));
                            modelPointHistory.setPoint(object.optString("point"));
                            modelPointHistory.setCreated_date(object.optString("created_date"));
                            historyList.add(modelPointHistory);
                        }

                        adapter.notifyDataSetChanged();
                    }
                } else {

                    // A status other than "1" also ends paging.
                    nomoredata = true;
                }
                // Cleared after every successful reply so the next bottom scroll can fetch. After
                // a failure nomoredata is left unchanged, so scrolling again retries the same
                // offset.
                loading = false;

            }
        });
    }


    private void populateRecyclerView() {


        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PointHistoryAdapter(activity, historyList);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_point_history, container, false);
        ((GlobalClass) activity.getApplicationContext()).setFrag(7);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setFocusable(false);
        utility = new Utility();
        historyList = new ArrayList<>();

        loader = view.findViewById(R.id.img_loader);
        Glide.with(this)
                .asGif().load(R.raw.dice1)
                .into(loader);
        preference = new SharedPreference();
        userId = preference.getValue(activity, "user_id");

        populateRecyclerView();
        if (utility.isNetworkAvailable(activity)) {
            getHistory();
        }


        // Load the next page once the list is scrolled to the bottom
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // canScrollVertically(1) is false only when nothing is left below. The dy check
                // skips the zero-delta onScrolled calls RecyclerView makes after layout, so only
                // real scrolling to the bottom triggers a fetch.
                if (!rv.canScrollVertically(1) && dy != 0) {
                    if (!loading && !nomoredata) {
                        loading = true;
                        getHistory();
                    }
                }
            }
        });

        return view;
    }
}
