/*
 * Validates a points amount, then posts it with the saved user_id and token to the request_fund
 * endpoint. While the request is pending, a GIF loader shows and the submit button is disabled.
 * Both failure paths and the success path restore them. The JSON reply's status decides between a
 * success dialog, which also clears the field, and an error dialog showing the server's message.
 */
package com.lorvono.laxmi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;
import com.lorvono.laxmi.Utility;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Asks to withdraw points from the wallet. The server takes the points from the balance and the
 * request shows in the point history.
 */
public class FragmentRequestFund extends Fragment {

    /**
     * Set in onAttach and used as the Context for preferences, network checks and dialogs.
     */
    Activity activity;
    EditText pointsInput;
    Button submitButton;
    /**
     * Animated GIF shown only while a request is in flight.
     */
    ImageView loader;
    SharedPreference preferences;
    Utility utility;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_request_fund, container, false);
        ((GlobalClass) activity.getApplicationContext()).setFrag(8);
        preferences = new SharedPreference();
        utility = new Utility();

        loader = view.findViewById(R.id.img_loader);
        Glide.with(this)
                .asGif().load(R.raw.dice1)
                .into(loader);
        // Hidden after the GIF is loaded into it, so it is ready to show as soon as requestFund
        // makes it visible.
        loader.setVisibility(View.GONE);

        pointsInput = view.findViewById(R.id.edt_points);
        submitButton = view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String points = pointsInput.getText().toString().trim();
                // The field takes digits only (at most 7), so a non-empty value parses.
                if (points.isEmpty()) {
                    utility.setError(pointsInput, "Enter points");
                } else if (Integer.parseInt(points) <= 0) {
                    // Rejects 0, so zero points are never sent. Any positive amount passes to the
                    // network check.
                    utility.setError(pointsInput, "Enter valid points");
                } else if (utility.isNetworkAvailable(activity)) {
                    utility.hideKeypad(activity);
                    // Passes the trimmed string, not the parsed int, so the server receives
                    // exactly what was typed (for example "250").
                    requestFund(points);
                }
            }
        });

        return view;
    }

    /**
     * Shows the loader and disables submit before posting. A second tap therefore cannot send a
     * duplicate request while one is pending.
     */
    private void requestFund(String points) {
        loader.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);

        RequestParams params = new RequestParams();
        // Both user_id and the Authorization token come from values saved in SharedPreference.
        params.put("user_id", preferences.getValue(activity, "user_id"));
        params.put("points", points);

        String url = SharedPreference.BASE_URL + "request_fund";
        Log.e("TAG", "url " + url);
        Log.e("TAG", "param " + params);

        // Uses the library's ports 80 for HTTP and 443 for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", preferences.getValue(activity, "user_token"));
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + t);
                loader.setVisibility(View.GONE);
                submitButton.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject obj) {
                // Converts the JSON error body to text so both failure kinds share one path, log
                // and restore the loader and button.
                onFailure(statusCode, headers, String.valueOf(obj), t);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                Log.e("TAG", "suc2" + obj);
                loader.setVisibility(View.GONE);
                // Restored before the status is checked, so the form is usable again whatever the
                // outcome.
                submitButton.setEnabled(true);

                // optString gives "" for a missing key, so a reply without status falls to the
                // error dialog.
                String status = obj.optString("status");
                String message = obj.optString("message");

                if (status.equals("1")) {
                    // Cleared only on success, so after an error the user can correct the amount
                    // and resubmit.
                    pointsInput.setText("");
                    new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Request Fund")
                            .setContentText(message)
                            .show();
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(message)
                            .show();
                }
            }
        });
    }
}
