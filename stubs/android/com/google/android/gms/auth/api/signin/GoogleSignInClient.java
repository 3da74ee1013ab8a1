package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's GoogleSignInClient. getSignInIntent() asks for the Google account
 * chooser (action GoogleSignIn.ACTION_SIGN_IN); whatever answers it returns the chosen account in
 * the result's extras, read by GoogleSignIn.getSignedInAccountFromIntent.
 */
public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra("requestEmail", options.email);
    }

    /** Forgets the signed-in account. */
    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        // Already complete here, whereas the real task completes later, after Google Play services
        // has signed out.
        return Tasks.forResult(null);
    }
}
