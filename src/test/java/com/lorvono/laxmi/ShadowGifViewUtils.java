/*
 * Robolectric shadow that replaces GifViewUtils.setResource, naming the class by string because it
 * lies outside the Android SDK; it always returns false and leaves the view untouched.
 */
package com.lorvono.laxmi;

import android.widget.ImageView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's limit, not the app's: android-gif-drawable's native decoder exists only for Android
 * ABIs, so on the JVM GifImageView is made to take its resources as a plain ImageView does.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
