/*
 * Thin helper over one private SharedPreferences file named by PREFS_NAME, storing every value as
 * a string. It also holds the server URLs, a connectivity check and a no-internet dialog. Each
 * save commits synchronously, getValue returns null for an absent key, and clearSharedPreference
 * wipes all keys at once.
 */
package com.lorvono.laxmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SharedPreference {

    public static final String PREFS_NAME = "LAXMI_PREFS";
    /**
     * Holds the text "true" while signed in; SplashActivity compares it as a string.
     */
    public static final String PREFS_LOGIN_STATUS = "login_status";
    public static final String PREFS_USER_ID = "user_id";
    public static final String PREFS_USER_TOKEN = "user_token";
    public static final String PREFS_USERNAME = "user_name";
    public static final String PREFS_USERFNAME = "user_fname";
    public static final String PREFS_USERPASS = "pass";
    public static final String PREFS_USEREMAIL = "user_email";
    public static final String PREFS_PROFILE_PIC = "profile_pic";
    public static final String PREFS_USERPHONE = "user_phone";
    public static final String PREFS_LOGINVIA = "via";
    public static final String PREFS_wallet_bal = "wallet_balance";
    public static final String PREFS_bonus_wallet_bal = "bonus_wallet_balance";

    public static final String PREFS_single_title = "single_title";
    public static final String PREFS_jodi_title = "jodi_title";
    public static final String PREFS_tripple_title = "tripple_title";
    public static final String PREFS_half_title = "half_title";
    public static final String PREFS_full_title = "full_title";
    public static final String PREFS_doublepatti_title = "doublepatti_title";
    public static final String PREFS_singlepatti_title = "singlepatti_title";

    /**
     * Stored as "yes" to make SplashActivity open MainActivityNew instead of MainActivity.
     */
    public static final String PREFS_islocha = "PREFS_islocha";

    public static final String TERMS_URL ="https://games-site.example/terms-and-conditions";
    /**
     * Endpoint names such as registration and static_data are appended directly, so this must keep
     * its trailing slash.
     */
    public static final String BASE_URL ="https://games-api.example/NewApi/";
    public static final String WEBSITE ="https://games-site.example/";

    /**
     * Helpline number saved by SplashActivity from static_data and read by the register screen's
     * contact text and call action.
     */
    public static final String PREFS_mobile = "mobile";
    public static final String PREFS_whatsapp = "whatsapp";

    public static final String PREFS_notification = "notification";
    public static final String PREFS_star_notification = "star_notification";



    public void save(Context context, String key, String value) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();

        // Passing a null value removes the key instead of storing text.
        editor.putString(key, value);
        // commit writes on the calling thread before returning, and its success flag is ignored.
        editor.commit();
    }

    public String getValue(Context context, String key) {
        SharedPreferences settings;
        String text;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Missing keys give null, so callers must null-check before comparing.
        text = settings.getString(key, null);
        return text;
    }

    public void clearSharedPreference(Context context) {
        SharedPreferences.Editor editor;
        SharedPreferences settings;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        editor = settings.edit();
        // Removes every key, including login status and the saved helpline number, so the next
        // launch treats the user as signed out.
        editor.clear();
        editor.commit();
    }

    public boolean connectionAvailable(Activity context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * OK finishes the given activity, leaving the screen rather than retrying.
     */
    public void noInternet(Activity context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setMessage("Please turn on internet and try again!");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.finish();
                    }
                });

        alertDialog.show();
    }

}
