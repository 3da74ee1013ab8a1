package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's GoogleSignInAccount: the account the user signed in with, as the
 * stand-in sign-in result handed it over (see GoogleSignIn).
 */
public class GoogleSignInAccount {

    private final String id, email, displayName, givenName, familyName;

    GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getId() { return id; }

    /**
     * Set whatever the options asked for, whereas the real getEmail is null unless requestEmail
     * was set.
     */
    public String getEmail() { return email; }

    public String getDisplayName() { return displayName; }

    public String getGivenName() { return givenName; }

    public String getFamilyName() { return familyName; }
}
