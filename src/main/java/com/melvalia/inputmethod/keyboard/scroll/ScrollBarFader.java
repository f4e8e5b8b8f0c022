/*
 * Holds the scroll bar's fade state and, as a Runnable posted on the host view, starts the
 * fade-out once its scheduled start time is reached. fadeState is 0 while hidden, 1 while fully
 * shown and 2 while fading. ScrollableView sets state 1 and calls scheduleFrame, run switches to 2
 * with keyframes from alpha 255 to 0 over fadeDuration, and drawScrollBar reads the animation back
 * until it ends and returns to 0.
 */
package com.melvalia.inputmethod.keyboard.scroll;

import android.graphics.Interpolator;
import android.view.animation.AnimationUtils;

import com.melvalia.inputmethod.ui.ScrollBarDrawable;

/**
 * ScrollBar渐现动画控制类
 */
public final class ScrollBarFader implements Runnable {

    public ScrollableView view;
    public boolean active;
    public int fadeDelay;
    public int fadeDuration;
    public int defaultThickness;
    public ScrollBarDrawable scrollBar;
    public float[] alphaValues;
    public int fadeState;
    public long fadeStartTime;
    public Interpolator fadeInterpolator;
    private final float[] startValues = {255.0f};
    private final float[] endValues = {0.0f};

    ScrollableView scroller;

    public final void scheduleFrame(long delay) {
        ScrollableView owner = this.scroller;
        ScrollBarFader fader = owner.scrollBarFader;
        if (fader != null) {
            fader.cancelFrame();
            this.scroller.view.postDelayed(this, delay);
        }
    }


    public final boolean cancelFrame() {
        this.scroller.view.removeCallbacks(this);
        return true;
    }

    public final void run() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (now >= this.fadeStartTime) {
            int time = (int) now;
            Interpolator interpolator = this.fadeInterpolator;
            interpolator.setKeyFrame(0, time, this.startValues);
            interpolator.setKeyFrame(1, time + this.fadeDuration, this.endValues);
            this.fadeState = 2;
            this.view.invalidateLater();
        }
    }
}
