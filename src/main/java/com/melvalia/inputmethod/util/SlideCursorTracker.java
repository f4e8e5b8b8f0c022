package com.melvalia.inputmethod.util;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Turns a slide over the keyboard into cursor moves. It triggers once the finger has gone
 * threshold pixels sideways; then, in swipe-bar mode, track returns the distance of each further
 * step of stepDistance pixels (0 between steps, -1 while the slide is still vertical); otherwise
 * it returns a direction, 1 left or 3 right (0 up, 2 down), for each step, at most one per
 * repeatDelay milliseconds, and -1 when there is none.
 */
public class SlideCursorTracker {
    public final Context context;
    public float threshold;
    public float stepDistance;
    public boolean swipeBarMode;
    public boolean triggered;
    public boolean finished;
    public final long[] history = new long[1];
    public long startTime;
    public long lastTime;
    public int stepCount;
    public int repeatDelay;
    private float startX;
    private float startY;
    private float lastX;

    public SlideCursorTracker(Context context) {
        this.context = context;
    }

    public float track(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN || history[0] == 0) {
            history[0] = 1;
            startX = x;
            startY = y;
            lastX = x;
            startTime = event.getEventTime();
            lastTime = startTime;
            return swipeBarMode ? 0 : -1;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            finished = true;
        }
        float dx = x - startX;
        float dy = y - startY;
        if (!triggered) {
            if (Math.abs(dx) < threshold && Math.abs(dy) < threshold) {
                return swipeBarMode ? 0 : -1;
            }
            if (Math.abs(dy) > Math.abs(dx)) {
                return swipeBarMode ? -1 : (dy < 0 ? 0 : 2);
            }
            triggered = true;
            lastX = x;
            lastTime = event.getEventTime();
            stepCount++;
            return swipeBarMode ? 0 : (dx < 0 ? 1 : 3);
        }
        float step = x - lastX;
        if (Math.abs(step) < stepDistance
                || !swipeBarMode && event.getEventTime() - lastTime < repeatDelay) {
            return swipeBarMode ? 0 : -1;
        }
        lastX = x;
        lastTime = event.getEventTime();
        stepCount++;
        return swipeBarMode ? step : (step < 0 ? 1 : 3);
    }
}
