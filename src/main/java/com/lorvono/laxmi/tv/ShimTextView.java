/*
 * Adds nothing to ShimmerTextView except the two-argument constructor that layout inflation calls
 * for views declared in XML.
 */
package com.lorvono.laxmi.tv;

import android.content.Context;
import android.util.AttributeSet;

import com.romainpiel.shimmer.ShimmerTextView;

/**
 * The helpline text of the login and sign-up screens: a ShimmerTextView, so that Shimmer.start
 * can sweep its shine across the text.
 */
public class ShimTextView extends ShimmerTextView {

    public ShimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
