package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's LoginManager. The Facebook sign-in screen is not rebuilt:
 * logIn starts an activity for the action ACTION_LOGIN with request code REQUEST_CODE (the real
 * SDK's login request code), and whatever answers it returns RESULT_OK with the user's "id",
 * "name", "email" and an "access_token" in its extras, or RESULT_CANCELED. The result reaches
 * the registered FacebookCallback through the activity's CallbackManager.
 */
public class LoginManager {

    static final String ACTION_LOGIN = "com.facebook.LOGIN";
    static final int REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    /** The token of the signed-in user, until logOut(). */
    private AccessToken currentAccessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logIn(Activity activity) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra("id") == null) {
                    callback.onError(new FacebookException("Facebook sign-in returned no user"));
                } else {
                    JSONObject profile = new JSONObject();
                    try {
                        profile.put("id", data.getStringExtra("id"));
                        profile.put("name", data.getStringExtra("name"));
                        profile.put("email", data.getStringExtra("email"));
                    } catch (org.json.JSONException ignored) {
                        // a non-null key cannot fail
                    }
                    // The real manager also publishes the token through
                    // AccessToken.setCurrentAccessToken; here it stays private.
                    currentAccessToken = new AccessToken(data.getStringExtra("access_token"),
                            data.getStringExtra("id"), profile);
                    callback.onSuccess(new LoginResult(currentAccessToken));
                }
                return true;
            }
        });
    }

    /** Forgets the signed-in Facebook user. */
    public void logOut() {
        // Clears only this field, whereas the real logOut also clears the current AccessToken and
        // Profile, which this stub lacks.
        currentAccessToken = null;
    }
}
