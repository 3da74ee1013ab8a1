/*
 * Three stateless helpers: flag a field's error, close the soft keyboard, and test connectivity.
 */
package com.lorvono.laxmi;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Form and network helpers. LoginActivity, RegisterActivity and VerifyActivity extend it; other
 * screens call it through `new Utility()`, so every method works on the views and activity it is
 * given, never on this object's own activity state.
 */
public class Utility extends AppCompatActivity {

    /** Shows the message as the field's error and moves the focus to that field. */
    public void setError(EditText editText, String message) {
        editText.setError(message);
        // Focusing the field makes its error popup appear at once.
        editText.requestFocus();
    }

    /** Closes the soft keyboard of the given screen, whichever view holds the focus. */
    public void hideKeypad(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token still names the window, so the
            // keyboard is closed either way.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** True when an active network reports itself connected. */
    public boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here.
        return networkInfo != null && networkInfo.isConnected();
    }
}
