package com.melvalia.inputmethod.util;

import android.view.MotionEvent;

/**
 * The speed of a touch from its last samples. times holds the samples' times, newest first, 0
 * where there is none yet.
 */
public class TouchVelocityTracker {
    public final int capacity;
    public final long[] times;
    private final float[] xs;
    private final float[] ys;
    // 速度只按此时间窗内的样本计算（毫秒）
    private final int window;
    public float xVelocity;
    public float yVelocity;

    public TouchVelocityTracker() {
        this(20, 200);
    }

    public TouchVelocityTracker(int capacity, int window) {
        this.capacity = capacity;
        this.window = window;
        times = new long[capacity];
        xs = new float[capacity];
        ys = new float[capacity];
    }

    public void addMovement(MotionEvent event) {
        for (int h = 0; h < event.getHistorySize(); h++) {
            add(event.getHistoricalX(h), event.getHistoricalY(h), event.getHistoricalEventTime(h));
        }
        add(event.getX(), event.getY(), event.getEventTime());
    }

    private void add(float x, float y, long time) {
        System.arraycopy(times, 0, times, 1, capacity - 1);
        System.arraycopy(xs, 0, xs, 1, capacity - 1);
        System.arraycopy(ys, 0, ys, 1, capacity - 1);
        times[0] = time;
        xs[0] = x;
        ys[0] = y;
    }

    /**
     * Pixels per second between the oldest sample in the time window and the newest, each way at
     * most maxVelocity.
     */
    public void computeVelocity(float maxVelocity) {
        xVelocity = 0;
        yVelocity = 0;
        int oldest = 0;
        for (int i = 1; i < capacity && times[i] != 0 && times[0] - times[i] <= window; i++) {
            oldest = i;
        }
        long duration = times[0] - times[oldest];
        if (duration > 0) {
            xVelocity = clamp((xs[0] - xs[oldest]) * 1000f / duration, maxVelocity);
            yVelocity = clamp((ys[0] - ys[oldest]) * 1000f / duration, maxVelocity);
        }
    }

    private static float clamp(float velocity, float max) {
        return Math.max(-max, Math.min(max, velocity));
    }
}
