/*
 * Registration screen that collects name, username, email, mobile, password and a referral code,
 * and posts them to the server's registration endpoint. onCreate reads the FCM token and the
 * device's ANDROID_ID into fields, creates the preference helper, then binds views and click
 * listeners. Tapping register runs validation, which shows the loader and then either flags the
 * first empty or short field or hands the values to normal_register. A response with status "1"
 * opens VerifyActivity with the new user id in a fresh task. Any other status, or a network
 * failure, hides the loader and shows a message in a dialog.
 */
package com.lorvono.laxmi;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorvono.laxmi.tv.ShimTextView;
import com.romainpiel.shimmer.Shimmer;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class RegisterActivity extends Utility implements View.OnClickListener {

    Button registerButton;
    ConstraintLayout rootLayout;
    EditText usernameInput;
    EditText emailInput;
    EditText passwordInput;
    EditText mobileInput;
    EditText referralCodeInput;
    EditText fullNameInput;
    ShimTextView contactText;
    TextView accountText;
    Shimmer shimmer;
    String fcmToken;
    String deviceId;
    ImageView loaderImage;
    SharedPreference preferences;

     /**
      * Shows message in a dialog that cannot be cancelled and closes only through its OK button.
      */
     private void alert(String message, String status) {
        AlertDialog.Builder builder=new AlertDialog.Builder(RegisterActivity.this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts the form with the FCM token, device id and referral code. The loader shown by
     * validation() is hidden once a response or a failure arrives.
     */
    private void normal_register(String name,String username,String email,String mobile,String password) {
        // The referral code is sent as read from the field, which is empty if the user left it
        // blank. fcmToken and deviceId come from onCreate.
        RequestParams params=new RequestParams();
        params.put("name",name);
        params.put("username",username);
        params.put("email",email);
        params.put("mobile",mobile);
        params.put("password",password);
        params.put("fcm_reg_token",fcmToken);
        params.put("device_id",deviceId);
        params.put("referrer_id",referralCodeInput.getText().toString());

        String url=SharedPreference.BASE_URL+"registration";

        Log.e("TAG","url "+url);
        // false keeps the default certificate handling, and 80 and 443 are the http and https
        // ports.
        AsyncHttpClient client=new AsyncHttpClient(false,80,443);
        client.post(url, params,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG","suc2"+response);
                loaderImage.setVisibility(View.GONE);
                String status= response.optString("status");
                String message= response.optString("message");
                response.optString("token");

                // optString turns a missing status into "", which fails this check. A numeric 1
                // comes back as "1" and passes.
                if (status.equals("1")) {
                    usernameInput.setText("");
                    emailInput.setText("");
                    mobileInput.setText("");
                    passwordInput.setText("");

                    // The success path expects a user_details object carrying the new account's
                    // id, which VerifyActivity receives as the "id" extra.
                    JSONObject user= response.optJSONObject("user_details");
                    String user_id= user.optString("id");

                    Intent intent=new Intent(RegisterActivity.this,VerifyActivity.class);
                    intent.putExtra("id",user_id);
                    // NEW_TASK with CLEAR_TASK drops this screen and everything below it, so Back
                    // from verification cannot return to the filled form.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                } else {
                    alert(message,status);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e("TAG","fail1 "+s);
                Log.e("TAG","fail1 "+throwable);
                loaderImage.setVisibility(View.GONE);
                // The server's body is only logged; the user sees the generic request_failed
                // string.
                alert(getString(R.string.request_failed),"");
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject response) {
                // A failure with a JSON body goes through the text overload, so both kinds hide
                // the loader and show the same dialog.
                onFailure(i, headers, String.valueOf(response), throwable);
            }
        });

    }

    /**
     * Writes the signed-in user's session and profile as strings. PREFS_LOGIN_STATUS set to "true"
     * is what SplashActivity.proceed checks to skip the login screen.
     */
    private void savePref(String token, String userId, String fullName, String userName, String email, String pic, String phone, String via, String password) {
        preferences.save(this,SharedPreference.PREFS_LOGIN_STATUS,"true");
        preferences.save(this,SharedPreference.PREFS_USER_ID,userId);
        preferences.save(this,SharedPreference.PREFS_USER_TOKEN,token);
        preferences.save(this,SharedPreference.PREFS_USERNAME,userName);
        preferences.save(this,SharedPreference.PREFS_USERFNAME,fullName);
        preferences.save(this,SharedPreference.PREFS_USEREMAIL,email);
        preferences.save(this,SharedPreference.PREFS_PROFILE_PIC,pic);
        preferences.save(this,SharedPreference.PREFS_USERPHONE,phone);
        preferences.save(this,SharedPreference.PREFS_LOGINVIA,via);
        // The password is not stored on the device; saving null removes the key.
        preferences.save(this,SharedPreference.PREFS_USERPASS,null);
    }

    /**
     * Only the register button, account text, contact text and root layout have cases in onClick.
     * Clicks on the four input fields reach the switch and match nothing.
     */
    private void setListeners() {
        usernameInput.setOnClickListener(this);
        emailInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        mobileInput.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        accountText.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        contactText.setOnClickListener(this);
    }

    /**
     * preferences must already be set, because the helpline text reads the stored mobile number
     * that SplashActivity saves from the static data.
     */
    private void setViews() {
        loaderImage = findViewById(R.id.img_loader);
        usernameInput = findViewById(R.id.edt_username);
        emailInput = findViewById(R.id.edt_email);
        passwordInput = findViewById(R.id.edt_password);
        mobileInput = findViewById(R.id.edt_mobile);
        referralCodeInput = findViewById(R.id.edt_rcode);
        fullNameInput = findViewById(R.id.edt_name);
        rootLayout = findViewById(R.id.cons);
        ImageView backButton = findViewById(R.id.imageView);

        contactText = findViewById(R.id.tv_contact);
        contactText.setText("Helpline  " + preferences.getValue(this, SharedPreference.PREFS_mobile));

        shimmer = new Shimmer();
        shimmer.start(contactText);
        registerButton = findViewById(R.id.btn_register);

        accountText = findViewById(R.id.tv_you_have);
        // Html.fromHtml colours the two halves white and yellow. Tapping this text finishes the
        // activity, so the previous screen in the back stack shows again.
        accountText.setText(Html.fromHtml("<font color=#ffffff>You have an account. </font> " + "<font color=#f9e935>Login Here</font>"));
        setListeners();
    }

    /**
     * Checks run in the order full name, username, password, mobile and stop at the first failure,
     * hiding the loader again; email is sent unchecked. Example: with full name and username
     * filled, the password "abc12" has length 5 < 6, so only the password field gets an error and
     * no request is made.
     */
    private void validation() {
        loaderImage.setVisibility(View.VISIBLE);

        String full=fullNameInput.getText().toString();
        String user=usernameInput.getText().toString();
        String email=emailInput.getText().toString();
        String mobile=mobileInput.getText().toString();
        String pass=passwordInput.getText().toString();

        if (full.isEmpty()) {
            loaderImage.setVisibility(View.GONE);

            setError(fullNameInput,"Enter full name");
        } else if (user.isEmpty()) {
            loaderImage.setVisibility(View.GONE);
            setError(usernameInput,"Enter user name");
        }
        else if (pass.isEmpty() || pass.length()<6) {
            loaderImage.setVisibility(View.GONE);
            setError(passwordInput,"Enter min 6-digit password");
        } else if (mobile.isEmpty()) {
            loaderImage.setVisibility(View.GONE);
            setError(mobileInput,"Enter mobile number");
        } else {
            // On this branch the loader stays visible until the response handler hides it.
            hideKeypad(this);
            normal_register(full,user,email,mobile,pass);
        }
    }

    /**
     * Dials the helpline directly. Without the CALL_PHONE grant it returns silently and asks for
     * nothing.
     */
    public void callPhoneNumber() {
        String number = preferences.getValue(this, SharedPreference.PREFS_mobile);
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);
    }

    /**
     * Before Lollipop there is no status bar colour API, so the action bar background is tinted
     * instead.
     */
    public void changeColor(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), id));
        }
        else {
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(id)));
        }
    }

    @Override
    public void onClick(View v) {
        // tv_you_have only finishes this activity, and cons hides the keyboard when the background
        // is tapped.
        switch (v.getId()) {
            case R.id.tv_contact:
                callPhoneNumber();
                break;
            case R.id.tv_you_have:
                finish();
                break;
            case R.id.btn_register:
                validation();
                break;
            case R.id.cons:
                hideKeypad(this);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Read once here, so the token sent with registration is whatever Firebase already holds
        // at creation time. It may be null if none has been issued yet.
        fcmToken = FirebaseInstanceId.getInstance().getToken();
        deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        preferences=new SharedPreference();

        setViews();

    }
}
