package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In (play-services-auth). The sign-in service itself is not rebuilt: the
 * intent from GoogleSignInClient.getSignInIntent() is answered by whoever signs the user in, with
 * the account in the result's extras "id", "email", "displayName", "givenName", "familyName".
 * A result without an account id (the user backed out) fails with ApiException 12501, the real
 * SIGN_IN_CANCELLED code.
 */
public final class GoogleSignIn {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final int SIGN_IN_CANCELLED = 12501;

    /** The account of the last successful sign-in, until signOut(). */
    static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Kept only in memory, so it is null after a process restart, whereas the real one reads
        // the account back from storage.
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null || id.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign-in cancelled")));
        }
        lastAccount = new GoogleSignInAccount(id, data.getStringExtra("email"), data.getStringExtra("displayName"),
                data.getStringExtra("givenName"), data.getStringExtra("familyName"));
        return Tasks.forResult(lastAccount);
    }
}
