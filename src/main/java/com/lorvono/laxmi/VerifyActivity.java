/*
 * Takes the one-time code the user types, posts it with the user id from the launching intent to
 * the verify endpoint, and on success stores the returned session in shared preferences and opens
 * MainActivity as a fresh task. onCreate reads the "id" extra and wires the views. A tap on the
 * verify button runs validation, which checks the code and calls verify. The asynchronous handler
 * in verify hides the loader and then either saves the session and moves on, or shows the server's
 * message in a dialog. Network failures show a generic request-failed dialog instead.
 */
package com.lorvono.laxmi;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Extends Utility so that setError and hideKeypad can be called directly, and serves as the click
 * listener for its own verify button.
 */
public class VerifyActivity extends Utility implements View.OnClickListener {

    SharedPreference preferences;
    ImageView loaderImage;
    EditText otpInput;
    Button verifyButton;
    /**
     * Taken from the intent's "id" extra and sent unchanged with every verify request; it is null
     * if the extra was not supplied.
     */
    String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        preferences = new SharedPreference();
        Intent intent = getIntent();
        userId = intent.getStringExtra("id");
        setViews();
    }

    /**
     * The dialog is not cancelable, so back or an outside tap cannot dismiss it; only the OK
     * button closes it.
     */
    private void alert(String msg, String status) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set the dialog message
        builder.setMessage(msg)
                .setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // Create and show the AlertDialog
        builder.create().show();
    }

    /**
     * Stores the session under fixed keys, with login_status set to "true". The chart screens read
     * user_token back and send it as their Authorization header.
     */
    private void savePref(String token, String id, String fname, String uname, String email, String image, String mobile, String registerType, String password) {
        preferences.save(this, "login_status", "true");
        preferences.save(this, "user_id", id);
        preferences.save(this, "user_token", token);
        preferences.save(this, "user_name", uname);
        preferences.save(this, "user_fname", fname);
        preferences.save(this, "user_email", email);
        preferences.save(this, "profile_pic", image);
        preferences.save(this, "user_phone", mobile);
        preferences.save(this, "via", registerType);
        // The password is not stored on the device; saving null removes the key.
        preferences.save(this, "pass", null);
    }

    private void setListeners() {
        verifyButton.setOnClickListener(this);
    }

    /**
     * Must run after setContentView so that findViewById can resolve the ids. The listener is
     * attached last, so the button can never fire before the fields it uses are set.
     */
    private void setViews() {
        loaderImage =  findViewById(R.id.img_loader);
        otpInput =  findViewById(R.id.edt_otp);
        verifyButton =  findViewById(R.id.btn_verify);
        setListeners();
    }

    /**
     * The loader is shown first and hidden again on each rejected case, so it stays visible only
     * while a request is in flight. Only a lower bound is checked: "12" gets "Enter 4 Digit OTP",
     * while "1234" or any longer input is sent.
     */
    private void validation() {
        loaderImage.setVisibility(View.VISIBLE);
        String otp = otpInput.getText().toString();
        if (otp.isEmpty()) {
            loaderImage.setVisibility(View.GONE);
            setError(otpInput, "Enter OTP");
        } else if (otp.length() < 4) {
            loaderImage.setVisibility(View.GONE);
            setError(otpInput, "Enter 4 Digit OTP");
        } else {
            hideKeypad(this);
            verify(userId, otp);
        }
    }

    /**
     * Sends id and otp as form parameters. Results arrive later through the handler, so each
     * callback hides the loader itself.
     */
    private void verify(String id, String otp) {
        RequestParams param = new RequestParams();
        param.put("id", id);
        param.put("otp", otp);
        Log.e("TAG", "url https://games.example/api/verify_otp");
        Log.e("TAG", "param " + param);
        // Passing false keeps the library's default SSL handling; 80 and 443 are the ports it uses
        // for HTTP and HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post("https://games.example/api/verify_otp", param, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + t);
                loaderImage.setVisibility(View.GONE);
                alert(getString(R.string.request_failed), "");
            }

            // A failure with a JSON body is routed into the string overload, so every failure gets
            // the same handling; a null body becomes the text "null".
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                onFailure(statusCode, headers, String.valueOf(res), t);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                // The response carries the session token and password, so it is not logged
                Log.e("TAG", "suc2");
                loaderImage.setVisibility(View.GONE);
                // optString gives "" for a missing key, so a response without status takes the
                // else branch and shows message, which may itself be empty.
                String status = obj.optString("status");
                String msg = obj.optString("message");
                String token = obj.optString("token");
                if (status.equals("1")) {
                    otpInput.setText("");
                    // The saved profile comes from this nested user object, while the token is
                    // read from the top level of the response.
                    JSONObject user = obj.optJSONObject("user");
                    String id = user.optString("id");
                    String regtype = user.optString("register_type");
                    String fbid = user.optString("fb_id");
                    String gpid = user.optString("gp_id");
                    String fname = user.optString("name");
                    String uname = user.optString("username");
                    String email = user.optString("email");
                    String hash = user.optString("hash");
                    String password = user.optString("password");
                    String mobile = user.optString("mobile");
                    String address = user.optString("address");
                    String image = user.optString("image");
                    String first_time_point = user.optString("first_time_point");
                    String point = user.optString("point");
                    String refer_id = user.optString("referrer_id");
                    String total_single_patti_bet = user.optString("total_single_patti_bet");
                    String single_patti_date = user.optString("single_patti_date");
                    String total_double_patti_bet = user.optString("total_double_patti_bet");
                    String double_patti_date = user.optString("double_patti_date");
                    String post_status = user.optString("post_status");
                    String otp = user.optString("otp");
                    String fcm_reg_token = user.optString("fcm_reg_token");
                    String device_id = user.optString("device_id");
                    String created_date = user.optString("created_date");
                    Toast.makeText(VerifyActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // The register type is always saved as "normal", whatever register_type was
                    // read above.
                    savePref(token, id, fname, uname, email, image, mobile, "normal", password);
                    Intent intent = new Intent(VerifyActivity.this, MainActivity.class);
                    // Clearing the task and finishing this screen means Back from MainActivity
                    // does not return to verification.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    alert(msg, status);
                }
            }
        });
    }

    /**
     * color is a color resource id, not a color value. From Lollipop on it tints the status bar;
     * on older versions it colors the action bar background instead.
     */
    public void changeColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), color));
        } else {
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(color)));
        }
    }

    @Override
    public void onClick(View view) {
        // Only the verify button registers this listener, so any other id is ignored.
        switch (view.getId()) {
            case R.id.btn_verify:
                validation();
                break;
        }
    }
}
