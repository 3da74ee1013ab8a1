package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's AccessToken: what a Facebook sign-in grants. Besides the token
 * and user id it keeps the profile (id, name, email) that the stand-in sign-in result carried,
 * which the stand-in GraphRequest answers "me" from.
 */
public class AccessToken {

    private final String token;
    private final String userId;
    final JSONObject profile;

    /**
     * The real constructor also needs an application id, permissions and expiry dates.
     */
    public AccessToken(String token, String userId, JSONObject profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile;
    }

    public String getToken() { return token; }

    public String getUserId() { return userId; }
}
