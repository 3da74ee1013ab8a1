/*
 * Turns a BetFragment into a starline slot bet screen. setUp hides the market spinner, puts the
 * slot name and time above the screen's title, and routes Submit to placeBet. placeBet asks the
 * fragment for its entries through collectBets and refuses an empty list without any request.
 * Otherwise it posts the digits and points as two comma-joined lists, in the same order, with the
 * saved user token as the Authorization header. A reply with status "1" clears the form through
 * resetForm; any other reply, or a failed request, shows an error dialog.
 */
package com.lorvono.laxmi.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;

import org.json.JSONObject;

import java.util.ArrayList;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cz.msebera.android.httpclient.Header;

/**
 * What the starline bet screens change on the main market bet screens they extend: the starline
 * time (arguments "bazar", "bazar_id", "time") takes the market's place, and Submit posts the
 * entries of 10 points or more to place_starline_bet.
 */
final class StarlineBet {

    private StarlineBet() {
    }

    static void setUp(final BetFragment bet, View v) {
        // The fragment must carry arguments; with none, args is null and the next line throws.
        Bundle args = bet.getArguments();
        final String bazarId = args.getString("bazar_id");

        bet.marketSpinner.setVisibility(View.GONE);
        TextView titleView = v.findViewById(R.id.tv_title);
        // The current title text is read and kept below the slot line, so this must run after the
        // screen has set its own title, giving "bazar time" on the first line and the old title on
        // the second.
        titleView.setText(args.getString("bazar") + " " + args.getString("time") + "\n" + titleView.getText());

        // setOnClickListener replaces any listener set earlier, so setUp must run after the base
        // screen wires Submit, or the market bet handler would stay in place.
        v.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeBet(bet, bazarId);
            }
        });
    }

    private static void placeBet(final BetFragment bet, String bazarId) {
        ArrayList<String> digits = new ArrayList<>();
        ArrayList<Integer> points = new ArrayList<>();
        // Both lists are filled in step: digits.get(i) is the number bet on with points.get(i).
        bet.collectBets(digits, points);

        if (digits.isEmpty()) {
            bet.showMessage(SweetAlertDialog.ERROR_TYPE, "Please enter at least 10 points");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("bazar_id", bazarId);
        params.put("game", bet.game);
        // For example, digits ["000", "111"] with points [10, 20] are sent as digit "000,111" and
        // points "10,20".
        params.put("digit", TextUtils.join(",", digits));
        params.put("points", TextUtils.join(",", points));

        String url = SharedPreference.BASE_URL + "place_starline_bet";
        Log.e("TAG", "url " + url);
        Log.e("TAG", "param " + params);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The token is read from the preferences on every submit, so a new sign-in takes effect
        // without rebuilding the screen.
        client.addHeader("Authorization", bet.preferences.getValue(bet.activity, "user_token"));
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                bet.showMessage(SweetAlertDialog.ERROR_TYPE, "Could not place the bet, please try again");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject obj) {
                Log.e("TAG", "fail1 " + t);
                bet.showMessage(SweetAlertDialog.ERROR_TYPE, "Could not place the bet, please try again");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                Log.e("TAG", "suc " + obj);

                // optString returns an empty string for a missing key, so a reply without status
                // counts as a refusal.
                if (obj.optString("status").equals("1")) {
                    // The form is cleared before the success dialog, so the entries that were just
                    // placed cannot be submitted twice.
                    bet.resetForm();
                    bet.showMessage(SweetAlertDialog.SUCCESS_TYPE, obj.optString("message"));
                } else {
                    bet.showMessage(SweetAlertDialog.ERROR_TYPE, obj.optString("message"));
                }
            }
        });
    }
}
