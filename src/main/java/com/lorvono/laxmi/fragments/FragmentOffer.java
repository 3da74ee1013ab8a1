/*
 * Lists the current offers returned by the server, loaded once when the view is created. onAttach
 * keeps the host activity. onCreateView sets up the loader GIF, creates an empty offerList and an
 * OfferAdapter over it, then calls getOffers if Utility reports a connection. The asynchronous
 * reply turns each array entry's "offer" string into a ModelOffer, appends it to that shared list
 * and refreshes the adapter, while failures just hide the loader.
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
import com.lorvono.laxmi.adapter.OfferAdapter;
import com.lorvono.laxmi.model.ModelOffer;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentOffer extends Fragment {

    RecyclerView recyclerView;

    /**
     * The same instance the adapter reads from, so items appended by the response handler show up
     * after notifyDataSetChanged.
     */
    ArrayList<ModelOffer> offerList;
    ImageView loader;
    Activity activity;
    OfferAdapter adapter;
    SharedPreference preference;
    Utility utility;


    private LinearLayoutManager mLayoutManager;


    private boolean loading = false;
    private boolean nomoredata = false;


    private int limit = 20;

    /**
     * Sends a GET with no query parameters and the stored user token as the Authorization header;
     * adapter must already exist, as the success callback refreshes it.
     */
    private void getOffers() {
        loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        Log.e("TAG", "url https://games.example/NewApi/offer");
        Log.e("TAG", "param " + params);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", preference.getValue(activity, "user_token"));
        // 20 * 1000 milliseconds, so requests give up after 20 seconds.
        client.setTimeout(20 * 1000);

        client.get("https://games.example/NewApi/offer", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                loader.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // Turns the JSON failure variant into the string one so the loader is hidden on
                // every error path.
                onFailure(statusCode, headers, String.valueOf(response), throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                loader.setVisibility(View.GONE);
                // Anything but status "1", including a missing status that optString reports as
                // "", adds nothing.
                if (response.optString("status").equals("1")) {
                    response.optString("message");
                    JSONArray jsonArray = response.optJSONArray("offer");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            ModelOffer modelOffer = new ModelOffer();
                            // A missing "offer" field becomes an empty string rather than an
                            // exception.
                            modelOffer.setOffer(object.optString("offer"));
                            offerList.add(modelOffer);
                        }

                        // Notified once per reply, and only when at least one entry was appended.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    private void populateRecyclerView() {


        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Needs offerList to exist already, which is why onCreateView creates it first.
        adapter = new OfferAdapter(activity, offerList);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here for onCreateView, which runs later and reads the application object and
        // preferences through it.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_offer, container, false);
        ((GlobalClass) activity.getApplicationContext()).setFrag(11);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setFocusable(false);
        utility = new Utility();
        offerList = new ArrayList<>();

        loader = view.findViewById(R.id.img_loader);
        Glide.with(this)
                .asGif().load(R.raw.dice1)
                .into(loader);
        preference = new SharedPreference();
        preference.getValue(activity, "user_id");

        populateRecyclerView();
        // No connection means no request and an empty list.
        if (utility.isNetworkAvailable(activity)) {
            getOffers();
        }


        return view;
    }
}
