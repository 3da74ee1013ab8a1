/*
 * Subclasses call setUpForm from onCreateView and supply collectBets and resetForm. Submit runs
 * placeBet, which gathers the subclass's entries and takes the market from the "id" argument or
 * the spinner position. It rejects a missing market or an empty list, then posts one place_bet
 * request whose digit and points fields are comma-joined lists matched by index. Status "1" resets
 * the form, and every outcome goes through showMessage, which does nothing once the fragment has
 * left its activity.
 */
package com.lorvono.laxmi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;
import com.lorvono.laxmi.model.ModelSingle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cz.msebera.android.httpclient.Header;

/**
 * What the bet screens share: the game title saved by the home screen, the market (the "id"
 * argument, or one picked from the markets the home screen loaded), the "Total Point: N" label,
 * Submit, which posts the entries of 10 points or more to place_bet, and Reset.
 */
public abstract class BetFragment extends Fragment {

    Activity activity;
    GlobalClass globalClass;
    SharedPreference preferences;
    TextView totalView;
    Spinner marketSpinner;
    ArrayList<HashMap<String, String>> markets;
    String bazarId;
    String game;

    /**
     * This runs before onCreateView, so activity, globalClass and preferences are ready when
     * subclasses call setUpForm.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        globalClass = (GlobalClass) activity.getApplicationContext();
        preferences = new SharedPreference();
    }

    /** Adds the chosen numbers (as sent) and their points, only entries of 10 points or more. */
    abstract void collectBets(ArrayList<String> digits, ArrayList<Integer> points);

    /** Adds each number whose amount is 10 or more, written with the given format. */
    static void addEntries(ArrayList<ModelSingle> numbers, int[] amounts, String format,
                           ArrayList<String> digits, ArrayList<Integer> points) {
        // With format "%02d", a number 5 is sent as "05"; amounts below 10 are skipped.
        for (int i = 0; i < numbers.size(); i++) {
            if (amounts[i] >= 10) {
                digits.add(String.format(Locale.ENGLISH, format, numbers.get(i).getNumbers()));
                points.add(amounts[i]);
            }
        }
    }

    /** Empties the form and shows a total of 0. */
    abstract void resetForm();

    /**
     * Must run in onCreateView before any showTotal call, since it sets totalView; game is the
     * name sent to place_bet.
     */
    void setUpForm(View v, String titleKey, String game) {
        this.game = game;
        TextView titleView = v.findViewById(R.id.tv_title);
        titleView.setText(preferences.getValue(activity, titleKey));
        totalView = v.findViewById(R.id.tv_total);

        markets = globalClass.getArr_bazar();
        marketSpinner = v.findViewById(R.id.spinner_market);
        Bundle args = getArguments();
        // A fragment made without arguments has a null bundle, which counts as no preset market.
        bazarId = args == null ? null : args.getString("id");
        if (bazarId != null) {
            // Opened from a market row: the market is already chosen.
            marketSpinner.setVisibility(View.GONE);
        } else {
            ArrayList<String> names = new ArrayList<>();
            // Names are added in markets order, so the spinner position later indexes markets
            // directly.
            for (HashMap<String, String> market : markets) {
                names.add(market.get("bazar"));
            }
            marketSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, names));
        }

        v.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeBet();
            }
        });
        v.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetForm();
            }
        });
    }

    private void placeBet() {
        ArrayList<String> digits = new ArrayList<>();
        ArrayList<Integer> points = new ArrayList<>();
        collectBets(digits, points);

        String marketId = bazarId;
        // Position is -1 when the spinner has nothing selected, hence the range check before
        // indexing. With three markets and position 1, the id of markets.get(1) is sent.
        int position = marketSpinner.getSelectedItemPosition();
        if (marketId == null && position >= 0 && position < markets.size()) {
            marketId = markets.get(position).get("id");
        }

        if (marketId == null) {
            showMessage(SweetAlertDialog.ERROR_TYPE, "Please choose a market");
            return;
        }
        if (digits.isEmpty()) {
            showMessage(SweetAlertDialog.ERROR_TYPE, "Please enter at least 10 points");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("bazar_id", marketId);
        params.put("game", game);
        // Entries "123" and "456" with points 10 and 20 go out as digit "123,456" and points
        // "10,20", paired by position.
        params.put("digit", TextUtils.join(",", digits));
        params.put("points", TextUtils.join(",", points));

        String url = SharedPreference.BASE_URL + "place_bet";
        Log.e("TAG", "url " + url);
        Log.e("TAG", "param " + params);

        // Uses port 80 for HTTP and 443 for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", preferences.getValue(activity, "user_token"));
        client.post(url, params, new JsonHttpResponseHandler() {
            // The two failure overloads cover a non-JSON body and a JSON body; both show the same
            // message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                showMessage(SweetAlertDialog.ERROR_TYPE, "Could not place the bet, please try again");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject obj) {
                Log.e("TAG", "fail1 " + t);
                showMessage(SweetAlertDialog.ERROR_TYPE, "Could not place the bet, please try again");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                Log.e("TAG", "suc " + obj);

                // optString gives "" for a missing key, so an absent status counts as a failure.
                String status = obj.optString("status");
                String message = obj.optString("message");

                if (status.equals("1")) {
                    // The form is emptied only on success, so a rejected bet can be corrected and
                    // sent again.
                    resetForm();
                    showMessage(SweetAlertDialog.SUCCESS_TYPE, message);
                } else {
                    showMessage(SweetAlertDialog.ERROR_TYPE, message);
                }
            }
        });
    }

    void showMessage(int type, String message) {
        // A reply that arrives after the fragment has left its activity shows nothing.
        if (!isAdded()) {
            return;
        }
        new SweetAlertDialog(activity, type)
                .setTitleText(type == SweetAlertDialog.SUCCESS_TYPE ? "Bet" : "Error")
                .setContentText(message)
                .show();
    }

    void showTotal(int total) {
        totalView.setText("Total Point: " + total);
    }
}
