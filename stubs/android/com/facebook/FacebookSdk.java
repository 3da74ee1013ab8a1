package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk. The real SDK learns the application context from
 * its start-up content provider; this stand-in asks the running process for its application.
 */
public final class FacebookSdk {

    private FacebookSdk() {}

    /**
     * Needs no initialization here, whereas the real getApplicationContext throws
     * FacebookSdkNotInitializedException before the SDK is initialized.
     */
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new FacebookException("The Facebook SDK has no application context: " + e);
        }
    }
}
