/*
 * Launch screen that chooses where the app opens. When the device reports a connection, onCreate
 * requests static_data, stores the helpline and WhatsApp numbers, and passes app_setting to
 * checkVersion. Without a connection it only shows the no-internet dialog. checkVersion either
 * forces or offers an update, or calls proceed. proceed routes to LoginActivity or one of two main
 * screens by the stored login and islocha flags, then finishes the splash. The FCM token and
 * device id are read into fields alongside the request.
 */
package com.lorvono.laxmi;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lorvono.laxmi.locha.MainActivityNew;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    SharedPreference preferences;
    ImageView loaderImage;
    String fcmToken;
    String deviceId;

    private void fetch_static() {
        loaderImage.setVisibility(View.VISIBLE);
        String url=SharedPreference.BASE_URL+"static_data";
        Log.e("TAG","url "+url);
        AsyncHttpClient client=new AsyncHttpClient(false,80,443);
        // The stored session token is sent as is. When none has been saved, getValue returns null
        // and that is what goes out.
        client.addHeader("Authorization",preferences.getValue(this,SharedPreference.PREFS_USER_TOKEN));
        client.get(url,null,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG","suc"+response);
                String status= response.optString("status");
                String message= response.optString("message");

                JSONObject data=response.optJSONObject("static_data");

                // Navigation happens only on this branch, through checkVersion calling proceed or
                // showing the update dialog.
                if (status.equals("1")) {
                    preferences.save(SplashActivity.this,SharedPreference.PREFS_whatsapp,data.optString("whatsapp"));
                    preferences.save(SplashActivity.this,SharedPreference.PREFS_mobile,data.optString("mobile"));

                    JSONObject app_setting = response.optJSONObject("app_setting");
                    // The numbers are saved before the version check, so later screens can read
                    // them even if the user follows the update link.
                    checkVersion(app_setting);

                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e("TAG","fail1 "+s);
                Log.e("TAG","fail1 "+throwable);
                loaderImage.setVisibility(View.VISIBLE);
            }
        });

    }

    public void proceed() {
        String status = preferences.getValue(this, SharedPreference.PREFS_LOGIN_STATUS);
        String islocha = preferences.getValue(this, SharedPreference.PREFS_islocha);

        Intent intent;
        // Only the exact string "true" counts as logged in; null or anything else goes to
        // LoginActivity.
        if (status != null && status.equals("true")) {

            // matches treats "yes" as a regular expression over the whole string, so only the
            // exact value "yes" selects MainActivityNew.
            if (islocha != null && islocha.matches("yes")) {
                intent = new Intent(SplashActivity.this, MainActivityNew.class);
            } else {
                intent = new Intent(SplashActivity.this, MainActivity.class);
            }

        } else {
            intent = new Intent(SplashActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    public void changeColor(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), id));
        }
        else {
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(id)));
        }
    }

    /**
     * Only version_code_current, version_code_min and update_info drive the decision. Example:
     * with installed code 10, current "12" and min "11", the dialog shows only Update, because 11
     * > 10. With min "9", a Skip button is added that continues to proceed.
     */
    public void checkVersion(JSONObject appData) {
        String id = appData.optString("id");
        String is_run_mode = appData.optString("is_run_mode");
        String name = appData.optString("name");
        String uri_current = appData.optString("uri_current");
        String version_code_current = appData.optString("version_code_current");
        String version_code_min = appData.optString("version_code_min");
        String update_info = appData.optString("update_info");
        String update_date = appData.optString("update_date");

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;

            int verCode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The long code is cast to int, so only its lower 32 bits are compared.
                verCode = (int) pInfo.getLongVersionCode();
            } else {
                verCode = pInfo.versionCode;
            }

            // A parse failure, such as an empty string for a missing key, throws
            // NumberFormatException, which is caught below so the app simply proceeds.
            if (Integer.parseInt(version_code_current) > verCode) {
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle("Update Found");
                dialog.setMessage(update_info);
                // Not cancelable, so Back cannot dismiss it and the user must pick a button.
                dialog.setCancelable(false);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dia, int which) {
                        dialog.dismiss();
                        final String appPackageName = getPackageName();
                        try {
                            // Opens the app_link string resource. The splash stays open behind it,
                            // and proceed is not called.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link))));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link))));
                        }

                    }
                });
                // The update may be skipped only if the installed version still meets the minimum
                if (Integer.parseInt(version_code_min) <= verCode) {
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Skip", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dia, int which) {
                            dialog.dismiss();
                            proceed();
                        }
                    });
                }
                dialog.show();
            } else {
                proceed();
            }


        } catch (Exception e) {
            // Package lookup or number parsing errors fall through to normal navigation rather
            // than blocking launch.
            proceed();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        preferences = new SharedPreference();
        loaderImage = findViewById(R.id.img_loader);

        // With no connection nothing is fetched, and the dialog's OK finishes this activity.
        if (preferences.connectionAvailable(SplashActivity.this)) {
            fetch_static();
        } else {
            preferences.noInternet(SplashActivity.this);
        }

        // The listener is bound to this activity and runs later on the main thread, so fcmToken is
        // still unset when the log below runs.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                fcmToken = instanceIdResult.getToken();
                Log.e("TAG","fcm "+fcmToken);
            }
        });

        deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        Log.e("TAG","fcm "+fcmToken);
        Log.e("TAG","device_token "+deviceId);


    }

}
