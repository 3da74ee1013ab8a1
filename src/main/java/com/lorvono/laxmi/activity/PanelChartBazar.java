/*
 * Lists one bazar's panel chart row by row with dividers, fetching 30 records at a time as the
 * user reaches the bottom. onCreate builds a vertical list, starts the loader gif, binds the
 * adapter to chartItems and reads the "id" and "bazar" extras. If the network is available it
 * makes the first request before the scroll listener is added. Each getChart call asks for the
 * records after those already held. The response handler appends the records, refreshes the
 * adapter and updates the loading and nomoredata flags that gate the next call.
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;
import com.lorvono.laxmi.Utility;
import com.lorvono.laxmi.adapter.ChartPBazarAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PanelChartBazar extends AppCompatActivity {

    RecyclerView chartRecycler;
    TextView titleText;
    String bazarId, bazarName;
    Utility utility;
    SharedPreference preferences;
    ImageView loaderImage;
    /**
     * Guards the scroll trigger: it is raised before a paging request and lowered in each success
     * or failure callback.
     */
    private boolean loading = false;
    /**
     * Set for good once a page returns fewer than limit records or the server status is not "1";
     * no code clears it.
     */
    private boolean nomoredata = false;
    /**
     * Records requested per page. If 30 come back, one more scroll may fetch; if 12 come back,
     * paging ends.
     */
    private int limit = 30;
    ArrayList<HashMap<String, String>> chartItems;
    ChartPBazarAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_chart_bazar);
        utility = new Utility();
        preferences = new SharedPreference();
        chartRecycler = findViewById(R.id.recyclerview_chart);
        titleText = findViewById(R.id.tv_single_title);
        chartRecycler.setFocusable(false);
        // A single vertical column, with the divider decoration drawing a line between records.
        chartRecycler.setLayoutManager(new LinearLayoutManager(this));
        chartRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        loaderImage = findViewById(R.id.img_loader);
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(loaderImage);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        chartItems = new ArrayList<>();
        adapter = new ChartPBazarAdapter(PanelChartBazar.this, chartItems);
        // Starts empty; getChart fills it and notifies the adapter.
        chartRecycler.setAdapter(adapter);
        Intent i = getIntent();
        bazarId = i.getStringExtra("id");
        bazarName = i.getStringExtra("bazar");
        titleText.setText(bazarName);
        // With no network, the screen stays empty and silent; the scroll listener is still
        // installed.
        if (utility.isNetworkAvailable(PanelChartBazar.this)) {
            getChart();
        }
        chartRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only at the bottom of the list, on a callback with real vertical movement,
                // when no request is pending and more data may exist.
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
        // The offset equals the records already loaded: after two full pages it is 60.
        param.put("offset", chartItems.size());
        Log.e("TAG", "url https://games.example/api/panel_chart");
        Log.e("TAG", "param " + param);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // Sends the token stored by the verification screen as the Authorization header.
        client.addHeader("Authorization", preferences.getValue(this, "user_token"));
        client.post("https://games.example/api/panel_chart", param, new JsonHttpResponseHandler() {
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
                    JSONArray chart = obj.optJSONArray("panel_chart");
                    // A page shorter than limit is taken as the last one.
                    if (chart.length() < limit)
                        nomoredata = true;
                    if (chart.length() > 0) {
                        for (int i = 0; i < chart.length(); i++) {
                            // Each element is an object. Its four fields are copied as strings
                            // into one map per row, and a missing field becomes an empty string.
                            JSONObject res = chart.optJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("open_digit", res.optString("open_digit"));
                            map.put("close_digit", res.optString("close_digit"));
                            map.put("result", res.optString("result"));
                            map.put("special_date", res.optString("special_date"));
                            chartItems.add(map);
                        }

                    }
                    // Refreshes the whole list after appending, even when no records arrived.
                    adapter.notifyDataSetChanged();
                } else {
                    // A status other than "1" stops further paging; the message read above is not
                    // shown.
                    nomoredata = true;
                }
                // Cleared after both outcomes so the next bottom scroll can request again while
                // nomoredata is false.
                loading = false;
            }
        });
    }
}
