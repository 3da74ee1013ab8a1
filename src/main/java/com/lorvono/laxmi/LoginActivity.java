/*
 * Runs the sign-in screen, which offers a username and password form plus Google and Facebook
 * sign-in. Each of the three paths ends in a form POST to the backend through AsyncHttpClient.
 * onCreate first starts the Firebase instance-token fetch and reads the device's ANDROID_ID into
 * fields that every request sends, then wires the views and both social SDKs. Google results
 * arrive through onActivityResult, and Facebook results through the CallbackManager and a Graph
 * "me" request; both feed social_login, while the form goes through validation to normal_login. On
 * success, savePref writes the server's token and profile to SharedPreference and the task is
 * replaced by the next screen.
 */
package com.lorvono.laxmi;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorvono.laxmi.locha.MainActivityNew;
import com.lorvono.laxmi.tv.ShimTextView;
import com.romainpiel.shimmer.Shimmer;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own views: onClick dispatches on the view id. The fields
 * below are shared between the UI callbacks and the asynchronous network and SDK callbacks.
 */
public class LoginActivity extends Utility implements View.OnClickListener{
    GoogleSignInOptions signInOptions;
    GoogleSignInClient signInClient;
    /**
     * Request code for the Google sign-in intent. onActivityResult compares against this same
     * value, so both sides change together.
     */
    public static int RC_SIGN_IN=1;
    LoginButton facebookLoginButton;
    CallbackManager callbackManager;
    TextView facebookText;
     GoogleSignInAccount lastAccount;
    SharedPreference prefs;
    ImageView loaderView;
    ShimTextView helplineText;
    /**
     * Every request sends this value. Until the Firebase callback in onCreate replaces it, a
     * request sends this initial value.
     */
    String fcmToken = "fcm_123";
    /**
     * Profile state shared across callbacks. normal_login overwrites these from the server reply.
     * social_login reads the mobile and imageUrl fields, which stay empty unless an earlier reply
     * filled them. registerType starts null.
     */
    String deviceId = "",userId = "" ,email = "",password = "",mobile = "",imageUrl = "",loginType = "",username ="",fullName = "",registerType;
    Shimmer shimmer;
    ConstraintLayout constraintLayout;
    TextView registerText;
    RelativeLayout facebookLayout, googleLayout;
    TextView forgotPassText;
    EditText usernameField,passwordField;
    Button signInButton;

    /**
     * Shows a dialog that cannot be cancelled, so only the OK button closes it. It reports request
     * failures and the server's non-success messages.
     */
    private void alert(String msg)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(msg);
        alert.setCancelable(false);
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface di, int which)
            {
                di.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Shows the loader before launching Google's chooser. The loader is hidden later, either in
     * the ApiException branch or when the social_login reply arrives.
     */
    private void googleSignIn() {
        loaderView.setVisibility(View.VISIBLE);
        Intent signInIntent = signInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    /**
     * Signs the Google client out. The completion listener is empty, so the result is ignored.
     */
    private void googleSignOut() {
        signInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }
    /**
     * getResult throws ApiException when the Google sign-in failed or was cancelled. On success,
     * the display name, email and account id are stored in the fields and passed to social_login
     * with provider "google".
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if(null != account) {
                username = account.getDisplayName();
                account.getGivenName();
                account.getFamilyName();
                email = account.getEmail();
                userId = account.getId();
                social_login("google",userId,email,mobile,username,imageUrl);
            }

        } catch (ApiException e) {
            // This is the only place the loader is hidden when Google sign-in fails, since no
            // request is made.
            loaderView.setVisibility(View.GONE);

            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.e("TAG", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Builds the form parameters for a password login. app_version is added only if the package
     * lookup succeeds; the empty catch leaves that parameter out.
     */
    private void normal_login(String loginName, String loginPass)
    {
        RequestParams params = new RequestParams();

        params.put("username", loginName);
        params.put("password", loginPass);
        params.put("device_id",deviceId);
        params.put("fcm_reg_token",fcmToken);
        try
        {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);

            int versionNumber = pInfo.versionCode;
            // On API 28 and later, the long version code replaces the deprecated int versionCode,
            // cast back to int for the request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionNumber = (int) pInfo.getLongVersionCode();
            }

            params.put("app_version",versionNumber);
        }
        catch (Exception ex)
        {}

        Log.e("TAG","url "+"https://games-api.example/NewApi/login");
        // The arguments are loopj's fixNoHttpResponseException flag (off) and the HTTP and HTTPS
        // ports (80 and 443).
        AsyncHttpClient client = new AsyncHttpClient(false,80,443);
        // loopj delivers these callbacks on the thread that created the handler, here the main
        // thread, so the handlers can touch views and start activities directly.
        client.post("https://games-api.example/NewApi/login", params, new JsonHttpResponseHandler()
        {
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t)
            {
                Log.e("TAG","fail1 "+res);
                Log.e("TAG","fail1 "+t);
                loaderView.setVisibility(View.GONE);
                alert(getString(R.string.request_failed));
            }
            // The JSON-body failure overload forwards to the string overload. Both failure kinds
            // therefore hide the loader and show the same request_failed alert.
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res)
            {
                onFailure(statusCode, headers, String.valueOf(res), t);
            }
            // Branches on the string "status". "1" opens MainActivity. "99" also sets
            // PREFS_islocha to "yes" and opens MainActivityNew. "3" opens VerifyActivity without
            // saving a session. Anything else, including a missing status (optString gives ""),
            // shows the message and stays here.
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                Log.e("TAG","suc2");
                loaderView.setVisibility(View.GONE);
                String status = response.optString("status");
                String message = response.optString("message");
                String newToken = response.optString("token");
                if (status.equals("1"))
                {
                    // This endpoint nests the profile under "user", while social_login reads
                    // "user_details".
                    JSONObject user_details = response.optJSONObject("user");
                    userId = user_details.optString("id");
                    registerType = user_details.optString("register_type");
                    String facebookId  = user_details.optString("fb_id");
                    String gplusId = user_details.optString("gp_id");
                    username = user_details.optString("username");
                    fullName = user_details.optString("name");
                    email = user_details.optString("email");
                    String hash = user_details.optString("hash");
                    password = user_details.optString("password");
                    mobile = user_details.optString("mobile");
                    String address = user_details.optString("address");
                    imageUrl = user_details.optString("image");
                    String firsttimePoint = user_details.optString("first_time_point");
                    String signup_point = user_details.optString("point");
                    String referral_id = user_details.optString("referrer_id");
                    String total_single_patti_bet = user_details.optString("total_single_patti_bet");
                    String single_patti_date = user_details.optString("single_patti_date");
                    String total_double_patti_bet = user_details.optString("total_double_patti_bet");
                    String double_patti_date = user_details.optString("double_patti_date");
                    String post_status = user_details.optString("post_status");
                    String otp = user_details.optString("otp");
                    String fcm_reg_token = user_details.optString("fcm_reg_token");
                    String device_id = user_details.optString("device_id");
                    String createdDate = user_details.optString("created_date");
                    // Stored by savePref as the "via" preference, so the session records which
                    // sign-in path was used.
                    loginType = "normal";
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    // The session is saved before the next activity starts, so the new screen
                    // finds login_status and user_token already written.
                    savePref(newToken, userId, fullName, username, email, imageUrl, mobile, loginType,password);
                    Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack. Pressing Back on
                    // the main screen therefore cannot return to this login screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                else if (status.equals("99"))
                {
                    JSONObject user_details = response.optJSONObject("user");
                    userId = user_details.optString("id");
                    registerType = user_details.optString("register_type");
                    String facebookId  = user_details.optString("fb_id");
                    String gplusId = user_details.optString("gp_id");
                    username = user_details.optString("username");
                    fullName = user_details.optString("name");
                    email = user_details.optString("email");
                    String hash = user_details.optString("hash");
                    password = user_details.optString("password");
                    mobile = user_details.optString("mobile");
                    String address = user_details.optString("address");
                    imageUrl = user_details.optString("image");
                    String firsttimePoint = user_details.optString("first_time_point");
                    String signup_point = user_details.optString("point");
                    String referral_id = user_details.optString("referrer_id");
                    String total_single_patti_bet = user_details.optString("total_single_patti_bet");
                    String single_patti_date = user_details.optString("single_patti_date");
                    String total_double_patti_bet = user_details.optString("total_double_patti_bet");
                    String double_patti_date = user_details.optString("double_patti_date");
                    String post_status = user_details.optString("post_status");
                    String otp = user_details.optString("otp");
                    String fcm_reg_token = user_details.optString("fcm_reg_token");
                    String device_id = user_details.optString("device_id");
                    String createdDate = user_details.optString("created_date");
                    loginType = "normal";
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    // This flag is the only stored difference between a status "99" login and a
                    // status "1" login.
                    prefs.save(LoginActivity.this,"PREFS_islocha","yes");
                    savePref(newToken, userId, fullName, username, email, imageUrl, mobile, loginType,password);
                    Intent intent = new Intent(LoginActivity.this,MainActivityNew.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                }
                else if (status.equals("3"))
                {
                    // For status "3" the id comes from the top level of the reply, not from a user
                    // object, and it travels to VerifyActivity as the "id" extra.
                    String mUserID = response.optString("id");

                    Intent intent = new Intent(LoginActivity.this,VerifyActivity.class);
                    intent.putExtra("id",mUserID);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                }
                else
                {
                    alert(message);
                    // Returning here skips finish() below, so the user stays on the form to retry.
                    // All three navigating branches fall through to finish().
                    return;
                }

                finish();
            }
        });
    }

    /**
     * Writes the session one key at a time through SharedPreference.save, starting with
     * login_status "true". The pass argument is accepted but not written.
     */
    private void savePref(String newToken, String userId, String fullName, String userName, String userEmail, String userImage, String userPhone, String viaWhat,String pass) {

        prefs.save(LoginActivity.this,"login_status","true");
        prefs.save(LoginActivity.this,"user_token",newToken);
        prefs.save(LoginActivity.this,"user_id",userId);
        prefs.save(LoginActivity.this,"user_fname",fullName);
        prefs.save(LoginActivity.this,"user_name",userName);
        prefs.save(LoginActivity.this,"user_email",userEmail);
        prefs.save(LoginActivity.this,"profile_pic",userImage);
        prefs.save(LoginActivity.this,"user_phone",userPhone);
        prefs.save(LoginActivity.this,"via",viaWhat);
        // The password is not stored on the device; saving null removes the key.
        prefs.save(LoginActivity.this,"pass",null);
    }

    /**
     * Must run after setViews has looked up every view, because each of them is dereferenced here.
     * The activity itself is the single listener, and onClick tells the views apart by id.
     */
    private void setListeners() {

        registerText.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        forgotPassText.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        constraintLayout.setOnClickListener(this);
        helplineText.setOnClickListener(this);
    }

    /**
     * Reads prefs for the helpline text, so onCreate creates prefs before calling this method. It
     * also creates callbackManager, which onCreate and onActivityResult rely on later.
     */
    private void setViews() {

        registerText = findViewById(R.id.tv_account);

        loaderView = findViewById(R.id.img_loader);
        // The dice GIF is loaded once. The loader is afterwards only switched between VISIBLE and
        // GONE.
        Glide.with(this).asGif().load(R.raw.dice1).into(loaderView);

        // Html.fromHtml renders the two font tags as differently coloured spans within one
        // TextView.
        registerText.setText(Html.fromHtml("<font color=#ffffff>Don't have an account?</font> <font color=#1bbea7>Register Now</font>"));
        facebookLayout = findViewById(R.id.rl1);
        googleLayout = findViewById(R.id.rl2);
        forgotPassText = findViewById(R.id.tv_forgot_pass);
        usernameField = findViewById(R.id.edt_email);
        passwordField = findViewById(R.id.edt_password);
        signInButton = findViewById(R.id.btn_signin);
        constraintLayout = findViewById(R.id.cons);
        helplineText = findViewById(R.id.tv_contact);
        // The number shown comes from the "mobile" preference, the same key that callPhoneNumber
        // dials.
        helplineText.setText("Helpline  "+prefs.getValue(LoginActivity.this,"mobile"));

        // Starts the shimmer animation on the helpline text, which keeps running while the screen
        // is shown.
        shimmer = new Shimmer();
        shimmer.start(helplineText);

        // Must exist before onCreate registers the Facebook callback and before any result reaches
        // onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton = findViewById(R.id.login_button);
        LinearLayout llfb = findViewById(R.id.llfb);
        facebookText = findViewById(R.id.tv_fb);

        setListeners();
    }

    /**
     * Posts provider and provider_id (for example "google" with the Google account id) along with
     * the device id, FCM token, email, mobile and username. The email and mobile parameters shadow
     * the fields of the same name.
     */
    private void social_login(final String provider_type, String provider_id , String email , String mobile , final String username, final String pic) {
        RequestParams params = new RequestParams();
        params.put("provider",provider_type);
        params.put("provider_id",provider_id);
        params.put("device_id",deviceId);
        params.put("fcm_reg_token",fcmToken);
        params.put("email",email);
        params.put("mobile",mobile);
        params.put("username",username);

        Log.e("TAG","url "+"https://games-api.example/NewApi/social_login");
        Log.e("TAG","param "+params);
        AsyncHttpClient client = new AsyncHttpClient(false,80,443);
        client.post("https://games-api.example/NewApi/social_login", params, new JsonHttpResponseHandler()
        {
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t)
            {
                Log.e("TAG","fail1 "+res);
                Log.e("TAG","fail1 "+t);
                loaderView.setVisibility(View.GONE);
                alert(getString(R.string.request_failed));
            }
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res)
            {
                onFailure(statusCode, headers, String.valueOf(res), t);
            }
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                Log.e("TAG","suc2");
                loaderView.setVisibility(View.GONE);
                String status = response.optString("status");
                String message = response.optString("message");
                String newToken = response.optString("token");

                // Only status "1" with a "user_details" object saves a session and navigates. A
                // status "1" reply without that object just leaves the user here with the loader
                // hidden.
                if (status.equals("1"))
                {
                    JSONObject user_details = response.optJSONObject("user_details");
                    if (user_details != null)
                    {
                        userId = user_details.optString("id");
                        registerType = user_details.optString("register_type");
                        String facebookId  = user_details.optString("fb_id");
                        String gplusId = user_details.optString("gp_id");
                        // These locals shadow the fields, so savePref gets the server's values
                        // while only the userId, registerType and password fields are updated.
                        String userName = user_details.optString("username");
                        String fullName = user_details.optString("name");
                        String email = user_details.optString("email");
                        String hash = user_details.optString("hash");
                        password = user_details.optString("password");
                        String mobile = user_details.optString("mobile");
                        String address = user_details.optString("address");
                        String image = user_details.optString("image");
                        String firsttimePoint = user_details.optString("first_time_point");
                        String signup_point = user_details.optString("point");
                        String referral_id = user_details.optString("referrer_id");
                        String referral_point = user_details.optString("referral_point");
                        String total_single_patti_bet = user_details.optString("total_single_patti_bet");
                        String single_patti_date = user_details.optString("single_patti_date");
                        String total_double_patti_bet = user_details.optString("total_double_patti_bet");
                        String double_patti_date = user_details.optString("double_patti_date");
                        String post_status = user_details.optString("post_status");
                        String otp = user_details.optString("otp");
                        String fcm_reg_token = user_details.optString("fcm_reg_token");
                        String device_id = user_details.optString("device_id");
                        String createdDate = user_details.optString("created_date");

                        // Stores "google" or "fb" as the "via" preference, depending on which path
                        // called this method.
                        loginType = provider_type;
                        loaderView.setVisibility(View.GONE);

                        savePref(newToken, userId, fullName, userName, email, image, mobile, loginType,password);
                        Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // finish() sits inside the success branch here, unlike normal_login, which
                        // calls it after its if/else chain.
                        finish();
                    }

                }
                else
                {
                    // Non-"1" statuses show the server message and keep the user on the form.
                    alert(message);
                }
            }
        });

    }
    /**
     * Shows the loader first and hides it again on each rejected input, so it stays up only while
     * a request runs. For example, "abc12" (5 characters) is rejected and "abc123" is accepted.
     */
    private void validation() {

        loaderView.setVisibility(View.VISIBLE);
        String username = usernameField.getText().toString();
        String pass = passwordField.getText().toString();
        if (username.isEmpty())
        {
            loaderView.setVisibility(View.GONE);
            setError(usernameField,"Enter User Name");
        }
        else if (pass.isEmpty() || pass.length() < 6)
        {
            loaderView.setVisibility(View.GONE);
            setError(passwordField,"Enter min 6-digit password");
        }
        else
        {
            // Closes the keyboard before the request so the loader and any alert are not covered.
            hideKeypad(LoginActivity.this);
            normal_login(username,pass);
        }
    }

    /**
     * Dials the helpline stored under "mobile" with ACTION_CALL, which requires CALL_PHONE. When
     * that permission is not granted, the method returns without dialing or asking for it.
     */
    public void callPhoneNumber()
    {
        String tell = prefs.getValue(LoginActivity.this,"mobile");
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tell));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        else
        {
            startActivity(callIntent);
        }

    }
    /**
     * color is a colour resource id, not an ARGB value. On API 21 and later it tints the status
     * bar; below that it becomes the action bar background.
     */
    public void changeColor(int color)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), color));
        }
        else
        {
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(color)));
        }
    }

    /**
     * Every result is handed to the Facebook CallbackManager, which is how the LoginButton
     * callback registered in onCreate fires. Google results are picked out by request code;
     * resultCode is not checked, because failure surfaces as an ApiException.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }

    /**
     * Ids without a case, such as rl1, do nothing here.
     */
    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.tv_account:
                intent = new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.rl2:
                googleSignIn();
                break;
            case R.id.tv_forgot_pass:
                intent = new Intent(LoginActivity.this,ForgotPassword.class);
                startActivity(intent);
                break;
            case R.id.btn_signin:
                validation();
                break;
            case R.id.cons:
                hideKeypad(this);
                break;
            case R.id.tv_contact:
                callPhoneNumber();
                break;
        }
    }

    /**
     * The order matters here. prefs must exist before setViews, and setViews must run before the
     * Facebook callback is registered, because it looks up facebookLoginButton and creates
     * callbackManager.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ImageView appIcon = findViewById(R.id.imageView);

        // The token arrives asynchronously. The listener is tied to this activity, so it does not
        // fire after the activity is destroyed.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        fcmToken = instanceIdResult.getToken();
                        Log.e("TAG","fcm "+fcmToken);
                    }
                });
        // ANDROID_ID is sent as device_id on every login request.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        prefs = new SharedPreference();
        setViews();

        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by signInOptions.
        signInClient = GoogleSignIn.getClient(this, signInOptions);
        // Cached Google account from an earlier session on this device, or null if there is none.
        lastAccount = GoogleSignIn.getLastSignedInAccount(this);

        // Register the Facebook login callback.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // Shows the loader, then fetches the user's profile with the access token. The
            // profile's id, name and email become the "fb" social login, with an empty picture
            // argument.
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("TAG","onSuccess");
                loaderView.setVisibility(View.VISIBLE);

                Log.e("TAG","accessToken received");
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),

                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override

                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.e("TAG","LoginActivity" + response.toString());

                                // The Facebook id is stored in userId and sent as provider_id.
                                userId = object.optString("id");

                                try {
                                    username = object.optString("name");

                                    email = object.optString("email");
                                    social_login("fb", userId, email,mobile,username,"");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle para = new Bundle();
                // Limits the Graph reply to these fields. Only id, name and email are read in
                // onCompleted.
                para.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(para);
                // Runs off the main thread. onCompleted then forwards the profile to social_login.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.e("TAG","onCancel");
            }

            @Override

            public void onError(FacebookException exception) {
                Log.e("TAG","onError");
            }
        });
    }

    /**
     * Reacts only when the tapped view is facebookText. It forwards the tap to the LoginButton,
     * which starts the SDK's login flow and later reports through the callback registered in
     * onCreate.
     */
    public void onFbClick(View view)
    {
        Log.e("TAG","email"+email);
        if (view == facebookText)
        {
            facebookLoginButton.performClick();
        }
    }

}
