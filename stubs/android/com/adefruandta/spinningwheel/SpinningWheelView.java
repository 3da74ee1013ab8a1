/*
 * Draws the string items as coloured slices under a pointer at the top. rotate() advances angle on
 * a CountDownTimer by a step that shrinks in proportion to the time left. onFinish then maps angle
 * to the slice under the pointer and reports it to the listener.
 */
package com.adefruandta.spinningwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the SpinningWheelView library (com.adefruandta.spinningwheel): a wheel of text slices
 * with a fixed pointer at the top. rotate() spins it, slowing down to a stop, and then tells the
 * listener which item is under the pointer.
 */
public class SpinningWheelView extends View {

    /** Told when a spin starts and which item the wheel stopped on. */
    public interface OnRotationListener<T> {
        void onRotation();

        void onStopRotation(T item);
    }

    private static final int[] COLORS = {0xFFE65100, 0xFF1565C0, 0xFF2E7D32, 0xFF6A1B9A, 0xFFC62828};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pointer = new Path();
    private final RectF oval = new RectF();
    private final Random random = new Random();
    private List<String> items = Collections.emptyList();
    private OnRotationListener<String> listener;
    /** Clockwise turn of the wheel in degrees; at 0 the first slice starts under the pointer. */
    private float angle;
    private boolean rotating;

    public SpinningWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    /** The slices' words, from a string array resource. */
    public void setItems(int itemsResId) {
        items = Arrays.asList(getResources().getStringArray(itemsResId));
        invalidate();
    }

    public void setOnRotationListener(OnRotationListener<String> listener) {
        this.listener = listener;
    }

    /**
     * Spins the wheel for duration ms, turning it every interval ms by up to maxAngle degrees (a
     * random share of it per spin), slowing down evenly to a stop. Ignored while it is spinning.
     */
    public void rotate(float maxAngle, final long duration, long interval) {
        if (rotating || items.isEmpty() || duration <= 0 || interval <= 0) return;
        rotating = true;
        if (listener != null) listener.onRotation();
        final float start = maxAngle * (0.5f + random.nextFloat() / 2);
        new CountDownTimer(duration, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                angle = (angle + start * millisUntilFinished / duration) % 360;
                invalidate();
            }

            @Override
            public void onFinish() {
                rotating = false;
                invalidate();
                if (listener != null) listener.onStopRotation(itemUnderPointer());
            }
        }.start();
    }

    private String itemUnderPointer() {
        float sweep = 360f / items.size();
        int index = (int) (((360 - angle % 360) % 360) / sweep);
        return items.get(Math.min(index, items.size() - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0 || items.isEmpty()) return;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float arrow = size / 10;
        float radius = size / 2 - arrow / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / items.size();
        for (int i = 0; i < items.size(); i++) {
            float startAngle = angle - 90 + i * sweep;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(oval, startAngle, sweep, true, paint);
            double mid = Math.toRadians(startAngle + sweep / 2);
            paint.setColor(Color.WHITE);
            canvas.drawText(items.get(i), cx + (float) (radius * 0.65 * Math.cos(mid)),
                    cy + (float) (radius * 0.65 * Math.sin(mid)) + paint.getTextSize() / 3, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        pointer.reset();
        pointer.moveTo(cx - arrow / 2, cy - size / 2);
        pointer.lineTo(cx + arrow / 2, cy - size / 2);
        pointer.lineTo(cx, cy - size / 2 + arrow);
        pointer.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        canvas.drawPath(pointer, paint);
    }
}
