/*
 * Runs a three-stage password reset screen: the user enters a mobile number, then a one-time code,
 * then a new password, and each stage is posted to a backend endpoint whose JSON reply decides
 * whether the layout moves on. Clicks go through onClick, which snapshots every field into String
 * members and dispatches to a validation method that either flags the field through Utility or
 * starts a request. The id returned by the mobile stage is kept in userId and sent with the code
 * and the new password, so the stages must run in that order. A successful reset ends with a
 * dialog whose OK closes the activity.
 */
package com.lorvono.laxmi;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity implements View.OnClickListener {
    /**
     * Widgets for all three stages live in one layout; only their visibility decides which stage
     * the user sees.
     */
    EditText mobileField, otpField, passwordField, confirmPasswordField;
    Button verifyButton, submitButton, resetButton;
    TextView otpLabel;
    ImageView loader;
    NestedScrollView scrollLayout;
    ConstraintLayout mainLayout;

    Utility utility;
    /**
     * Trimmed snapshots of the field text, refreshed at the start of every onClick before any
     * validator reads them.
     */
    String mobile = "";
    /**
     * Set only when the mobile request starts and later shown in the code prompt, so the label
     * names the number actually submitted even if mobile changes on a later click.
     */
    String mobileNumber;
    String otp = "", password = "", confirmPassword = "";
    /**
     * Filled from the mobile stage's reply in verifyMobile, or replaced in sendOtp; verify and
     * sendPassword both post it, so it stays empty until a first request succeeds.
     */
    String userId = "";

    /**
     * Non-cancelable dialog for server messages and request failures; OK only dismisses it,
     * leaving the current stage visible so the user can try again.
     */
    private void alert(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Empty input stops here with a field error; any other text goes to the server as typed, with
     * no length or digit check.
     */
    private void mobileValidation(String mobile) {
        if (mobile.isEmpty())
            utility.setError(mobileField, "Enter Your Mobile Number");
        else
            sendMobile(mobile);
    }

    /**
     * The emptiness check uses the otp snapshot, and the request re-reads and trims the same
     * field, so both see the text from this click.
     */
    private void otpValidation() {
        if (otp.isEmpty())
            utility.setError(otpField, "Enter OTP");
        else
            verify(otpField.getText().toString().trim());
    }

    /**
     * Differs from alert only in its OK action: after dismissing it hides the keypad and finishes
     * the activity, which is how the reset flow ends.
     */
    private void passwordAlert(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        utility.hideKeypad(ForgotPassword.this);
                        finish();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Checks run in order and stop at the first failure. Example after trimming: "abc12" has
     * length 5 and fails the minimum of 6; "abc123" with an empty confirmation asks for re-entry;
     * "abc123" against "abc124" reports a mismatch; only equal strings of 6 or more characters are
     * sent.
     */
    private void passwordValidation() {
        if (password.isEmpty() || password.length() < 6)
            utility.setError(passwordField, "Enter min 6-digit Password");
        else if (confirmPassword.isEmpty())
            utility.setError(confirmPasswordField, "Re-Enter Password");
        else if (password.equals(confirmPassword))
            sendPassword(password);
        else
            utility.setError(confirmPasswordField, "Password Mismatch");
    }

    /**
     * First stage: posts the number as form parameter mobile; a reply with status "1" carries the
     * id that moves the screen to the code stage.
     */
    private void sendMobile(String mobile) {
        mobileNumber = mobile;
        loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);

        String url = "https://service.example/backend/forgetpassword";
        Log.e("TAG", "url " + url);
        Log.e("TAG", "param " + params);

        // Arguments are fixNoHttpResponseException off, HTTP port 80 and HTTPS port 443; a new
        // client is built for each request.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                Log.e("TAG", "suc2" + res);
                loader.setVisibility(View.GONE);
                // optString yields "" for a missing key, so a reply without status counts as
                // failure and shows message, which may itself be empty.
                String status = res.optString("status");
                String message = res.optString("message");
                String id = res.optString("id");
                if (status.equals("1"))
                    verifyMobile(id);
                else
                    alert(message);
            }

            // Every network or HTTP failure hides the loader and shows the same generic string
            // resource, without the server's text.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + e);
                loader.setVisibility(View.GONE);
                alert(getString(R.string.request_failed));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject res) {
                onFailure(statusCode, headers, String.valueOf(res), e);
            }
        });
    }

    /**
     * Posts the mobile snapshot with the code as hash; on status "1" it replaces userId with the
     * returned id and goes straight to the password stage.
     */
    private void sendOtp(String otp) {
        loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("hash", otp);

        String url = "https://service.example/backend/checkotp";
        Log.e("TAG", "url " + url);
        Log.e("TAG", "param " + params);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                Log.e("TAG", "suc2" + res);
                loader.setVisibility(View.GONE);
                String status = res.optString("status");
                String message = res.optString("message");
                if (status.equals("1")) {
                    userId = res.optString("id");
                    verifyOtp();
                } else
                    alert(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + e);
                loader.setVisibility(View.GONE);
                alert(getString(R.string.request_failed));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject res) {
                onFailure(statusCode, headers, String.valueOf(res), e);
            }
        });
    }

    /**
     * Final stage: posts userId with the new password; status "1" hands the server message to
     * passwordAlert, so the activity closes only after the user acknowledges success.
     */
    private void sendPassword(String password) {
        loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("id", userId);
        params.put("password", password);

        String url = "https://service.example/backend/resetpass";
        Log.e("TAG", "url " + url);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                Log.e("TAG", "suc2" + res);
                loader.setVisibility(View.GONE);
                String status = res.optString("status");
                String message = res.optString("message");
                if (status.equals("1"))
                    passwordAlert(message);
                else
                    alert(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + e);
                loader.setVisibility(View.GONE);
                alert(getString(R.string.request_failed));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject res) {
                onFailure(statusCode, headers, String.valueOf(res), e);
            }
        });
    }

    /**
     * The two layout containers share this listener so tapping outside the fields hides the
     * keypad.
     */
    private void setListeners() {
        verifyButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        scrollLayout.setOnClickListener(this);
    }

    /**
     * Must run after setContentView because every lookup reads the inflated layout; listeners are
     * attached last, once every view onClick touches has been found.
     */
    private void setViews() {
        ImageView logo = findViewById(R.id.imageView);

        mobileField = findViewById(R.id.edt_email);
        otpField = findViewById(R.id.edt_otp);
        passwordField = findViewById(R.id.edt_password);
        confirmPasswordField = findViewById(R.id.edt_cpassword);
        verifyButton = findViewById(R.id.btn_verify);
        submitButton = findViewById(R.id.btn_submit);
        resetButton = findViewById(R.id.btn_reset);
        otpLabel = findViewById(R.id.tv_otp);
        loader = findViewById(R.id.img_loader);
        // Glide plays a raw GIF resource in loader; each request shows it and every success or
        // failure callback hides it again.
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(loader);
        scrollLayout = findViewById(R.id.n_layout);
        mainLayout = findViewById(R.id.c_layout);

        utility = new Utility();

        setListeners();
    }

    /**
     * Second stage: posts userId with the trimmed code; status "1" reveals the password fields,
     * anything else shows the server message and keeps the code stage.
     */
    private void verify(String otp) {
        loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("id", userId);
        params.put("otp", otp);

        String url = "https://service.example/backend/verify_otp";
        Log.e("TAG", "url " + url);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                Log.e("TAG", "suc2" + res);
                loader.setVisibility(View.GONE);
                String status = res.optString("status");
                String message = res.optString("message");
                String token = res.optString("token");
                if (status.equals("1"))
                    verifyOtp();
                else
                    alert(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + e);
                loader.setVisibility(View.GONE);
                alert(getString(R.string.request_failed));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject res) {
                onFailure(statusCode, headers, String.valueOf(res), e);
            }
        });
    }

    /**
     * Swaps the mobile widgets for the code widgets, hides the keypad and stores the server id
     * that later requests send.
     */
    private void verifyMobile(String id) {
        otpField.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        mobileField.setVisibility(View.GONE);
        verifyButton.setVisibility(View.GONE);
        otpLabel.setText("An OTP has been sent to " + mobileNumber);
        utility.hideKeypad(this);
        userId = id;
    }

    /**
     * Hides the code widgets and prompt and shows the password widgets; the mobile widgets stay
     * hidden from the earlier stage.
     */
    private void verifyOtp() {
        otpField.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        passwordField.setVisibility(View.VISIBLE);
        confirmPasswordField.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.VISIBLE);
        otpLabel.setVisibility(View.GONE);
    }

    /**
     * Takes a color resource id: on API 21 and above it tints the status bar, on older versions it
     * sets the action bar background instead.
     */
    public void changeColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), color));
        } else {
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(color)));
        }
    }

    /**
     * All four fields are read on every click, hidden ones included, so whichever validator runs
     * sees current text.
     */
    @Override
    public void onClick(View v) {
        mobile = mobileField.getText().toString().trim();
        otp = otpField.getText().toString().trim();
        password = passwordField.getText().toString().trim();
        confirmPassword = confirmPasswordField.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_verify:
                mobileValidation(mobile);
                break;
            case R.id.btn_submit:
                otpValidation();
                break;
            case R.id.btn_reset:
                passwordValidation();
                break;
            case R.id.n_layout:
            case R.id.c_layout:
                utility.hideKeypad(this);
                break;
        }
    }

    /**
     * setContentView must come before setViews, since every findViewById inside it needs the
     * inflated layout.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.forgot_password);

        setViews();
    }
}
