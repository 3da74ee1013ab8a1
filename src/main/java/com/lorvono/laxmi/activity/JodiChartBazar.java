/*
 * Shows one bazar's jodi chart as a seven-column grid and loads it from the server in pages as the
 * user scrolls to the bottom. onCreate builds the grid, the adapter over chartItems and the loader
 * gif, and reads the bazar id and name extras. If the network is up it requests the first page,
 * then installs a scroll listener. getChart sends chartItems.size() as the offset, so each
 * successful page is appended after the rows already held. The loading and nomoredata flags decide
 * whether a scroll may start another request.
 */
package com.lorvono.laxmi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;
import com.lorvono.laxmi.SpacesItemDecoration;
import com.lorvono.laxmi.Utility;
import com.lorvono.laxmi.adapter.ChartJBazarAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JodiChartBazar extends AppCompatActivity {

    RecyclerView chartRecycler;
    TextView titleText;
    String bazarId, bazarName;
    Utility utility;
    SharedPreference preferences;
    ImageView loaderImage;
    /**
     * Set before a scroll-triggered fetch and cleared in every callback, so repeated scroll events
     * at the bottom cannot start a second request while one is pending.
     */
    private boolean loading = false;
    /**
     * Becomes true when a page is shorter than limit or the status is not "1". Nothing resets it,
     * so paging stops for the rest of this activity's life.
     */
    private boolean nomoredata = false;
    /**
     * Page size sent to the server. A page of exactly 300 entries allows another fetch; a page of
     * 120 ends paging.
     */
    private int limit = 300;
    ArrayList<HashMap<String, String>> chartItems;
    ChartJBazarAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jodi_chart_bazar);
        utility = new Utility();
        preferences = new SharedPreference();
        chartRecycler = findViewById(R.id.recyclerview_chart);
        titleText = findViewById(R.id.tv_single_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        chartRecycler.setFocusable(false);
        // Seven columns, so every seven chart entries fill one grid row.
        GridLayoutManager layoutManager = new GridLayoutManager(JodiChartBazar.this, 7);
        chartRecycler.setLayoutManager(layoutManager);
        chartRecycler.addItemDecoration(new SpacesItemDecoration(7, 5, false));
        chartItems = new ArrayList<>();
        // getChart appends into chartItems and then calls notifyDataSetChanged to show the new
        // rows.
        adapter = new ChartJBazarAdapter(JodiChartBazar.this, chartItems);
        chartRecycler.setAdapter(adapter);
        loaderImage = findViewById(R.id.img_loader);
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(loaderImage);
        Intent i = getIntent();
        bazarId = i.getStringExtra("id");
        bazarName = i.getStringExtra("bazar");
        titleText.setText(bazarName);
        // When offline, no request is made and no message is shown; the scroll listener below is
        // still installed.
        if (utility.isNetworkAvailable(JodiChartBazar.this)) {
            getChart();
        }
        chartRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list's bottom is reached. The dy check
                // ignores callbacks that carry no vertical movement, such as those after layout.
                if (!recyclerView.canScrollVertically(1)) {
                    if (dy != 0) {
                        if (!loading) {
                            if (!nomoredata) {
                                loading = true;
                                getChart();
                            }
                        }
                    }
                }
            }
        });
    }

    private void getChart() {
        loaderImage.setVisibility(View.VISIBLE);
        RequestParams param = new RequestParams();
        param.put("bazar_id", bazarId);
        param.put("limit", limit);
        // The offset is the number of entries already held: after a first page of 300, the next
        // request asks for offset 300.
        param.put("offset", chartItems.size());
        Log.e("TAG", "url https://games.example/api/jodi_chart");
        Log.e("TAG", "param " + param);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The raw token saved at verification is sent as the Authorization header.
        client.addHeader("Authorization", preferences.getValue(this, "user_token"));
        client.post("https://games.example/api/jodi_chart", param, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + t);
                loaderImage.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject obj) {
                onFailure(statusCode, headers, String.valueOf(obj), t);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                Log.e("TAG", "suc2" + obj);
                loaderImage.setVisibility(View.GONE);
                String status = obj.optString("status");

                String message = obj.optString("message");
                if (status.equals("1")) {
                    JSONArray chart = obj.optJSONArray("jodi_chart");
                    // A short page means the server has nothing after it. With limit 300, a page
                    // of 180 sets nomoredata.
                    if (chart.length() < limit)
                        nomoredata = true;
                    if (chart.length() > 0) {
                        for (int i = 0; i < chart.length(); i++) {
                            try {
                                // Each array element is read as a string and stored under "val"
                                // for the adapter. An element that raises JSONException is printed
                                // and skipped, so that page adds fewer items.
                                String result = chart.getString(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("val", result);
                                chartItems.add(map);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    // Called even when the page was empty, which is harmless because nothing was
                    // added.
                    adapter.notifyDataSetChanged();
                } else {
                    // Any status other than "1" ends paging without showing the server's message.
                    nomoredata = true;
                }
                // Cleared on both branches so that a later scroll can fetch again unless
                // nomoredata is set.
                loading = false;
            }
        });
    }
}
