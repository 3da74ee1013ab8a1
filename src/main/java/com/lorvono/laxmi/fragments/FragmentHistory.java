/*
 * onCreateView binds an empty betList to HistoryAdapter and, only when a network is available,
 * calls getHistory once. getHistory shows the dice loader and posts the user id with the saved
 * token to bet_history. On status "1" it appends one map per returned bet to betList, then
 * notifies the adapter. Any failure only hides the loader. HistoryAdapter formats each map into a
 * row.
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
import android.widget.TextView;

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

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the bets the user has placed, newest first as the server sends them.
 */
public class FragmentHistory extends Fragment {

    RecyclerView recyclerView;
    /**
     * betList is created anew in each onCreateView along with a new adapter, so a rebuilt view
     * starts empty and loads again without doubled rows.
     */
    ArrayList<HashMap<String, String>> betList;
    ImageView loader;
    Activity activity;
    SharedPreference preference;
    Utility utility;
    HistoryAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_history, container, false);
        ((GlobalClass) activity.getApplicationContext()).setFrag(4);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setFocusable(false);
        utility = new Utility();
        preference = new SharedPreference();
        betList = new ArrayList<>();

        loader = view.findViewById(R.id.img_loader);
        // The loader is an animated GIF of the raw dice1 resource, shown while a request runs.
        Glide.with(this)
                .asGif().load(R.raw.dice1)
                .into(loader);

        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new HistoryAdapter(inflater, betList);
        recyclerView.setAdapter(adapter);

        // When offline, no request is made and the list stays empty.
        if (utility.isNetworkAvailable(activity)) {
            getHistory();
        }
        return view;
    }

    private void getHistory() {
        loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // The server picks the user by the saved user_id; the token goes in the Authorization
        // header.
        params.put("user_id", preference.getValue(activity, "user_id"));
        String url = SharedPreference.BASE_URL + "bet_history";
        Log.e("TAG", "url " + url);
        Log.e("TAG", "param " + params);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", preference.getValue(activity, "user_token"));
        // Callbacks come back on the thread that made the handler, here the main thread, so views
        // are touched directly.
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                // Hiding the loader is the only visible sign of failure.
                loader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // The JSON-body failure reuses the text one, so both paths log and hide the
                // loader.
                onFailure(statusCode, headers, String.valueOf(response), throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                loader.setVisibility(View.GONE);
                // Rows are added only for status "1"; any other status leaves the list as it was.
                if (response.optString("status").equals("1")) {
                    JSONArray jsonArray = response.optJSONArray("bet_history");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        // optString turns missing fields into "", which the adapter relies on for
                        // session.
                        map.put("bazar", object.optString("bazar"));
                        map.put("game", object.optString("game"));
                        map.put("digit", object.optString("digit"));
                        map.put("points", object.optString("points"));
                        map.put("session", object.optString("session"));
                        map.put("created_date", object.optString("created_date"));
                        betList.add(map);
                    }
                    // The adapter is refreshed once after all rows are added, rather than once per
                    // row.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * One row per bet: market and session, game, digit, points and when it was placed.
     */
    static class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
        private final LayoutInflater mInflater;
        private final ArrayList<HashMap<String, String>> arraylist;

        /**
         * Keeps the inflater from onCreateView for rows; the list is betList itself, so appended
         * rows show after a notify.
         */
        HistoryAdapter(LayoutInflater inflater, ArrayList<HashMap<String, String>> arraylist) {
            this.mInflater = inflater;
            this.arraylist = arraylist;
        }

        @Override
        public int getItemCount() {
            return arraylist.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            HashMap<String, String> bet = arraylist.get(position);
            String session = bet.get("session");
            // An empty session shows the market alone; session "open" on market A shows "A
            // (open)".
            holder.bazarView.setText(session.isEmpty() ? bet.get("bazar") : bet.get("bazar") + " (" + session + ")");
            // The labels are prefixed here, so the maps hold bare values.
            holder.gameView.setText("Game : " + bet.get("game"));
            holder.digitView.setText("Digit : " + bet.get("digit"));
            holder.pointsView.setText("Points : " + bet.get("points"));
            holder.dateView.setText(bet.get("created_date"));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.row_history, parent, false));
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView bazarView, gameView, digitView, pointsView, dateView;

            ViewHolder(View itemView) {
                super(itemView);
                bazarView = itemView.findViewById(R.id.tv_bazar);
                gameView = itemView.findViewById(R.id.tv_game);
                digitView = itemView.findViewById(R.id.tv_digit);
                pointsView = itemView.findViewById(R.id.tv_points);
                dateView = itemView.findViewById(R.id.tv_date);
            }
        }
    }
}
