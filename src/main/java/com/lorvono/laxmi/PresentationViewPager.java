/*
 * Makes page changes in this pager slide at constant speed over a fixed second, and turns short,
 * slow swipes into page flips. The constructor puts a custom Scroller and two fling thresholds
 * into ViewPager's private fields by reflection. If any lookup fails, the error is logged, and the
 * fields set before it keep their new values.
 */
package com.lorvono.laxmi;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class PresentationViewPager extends ViewPager {
    public PresentationViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
        initMyScroller();
    }

    private void initMyScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // Replacing this field sends the pager's scroll animation through MyScroller.
            mScroller.set(this, new MyScroller(getContext()));

            Field mFlingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
            mFlingDistance.setAccessible(true);
            mFlingDistance.set(this, 20);

            Field mMinimumVelocity = ViewPager.class.getDeclaredField("mMinimumVelocity");
            mMinimumVelocity.setAccessible(true);
            mMinimumVelocity.set(this, 0);

        } catch (Exception e) {
            Log.e("TAG", "TAG");
        }
    }

    public class MyScroller extends Scroller {
        public MyScroller(Context context) {
            // The linear interpolator gives a constant speed rather than easing in and out.
            super(context, new LinearInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Always scroll with a fixed duration
            super.startScroll(startX, startY, dx, dy, 1000);
        }
    }
}
