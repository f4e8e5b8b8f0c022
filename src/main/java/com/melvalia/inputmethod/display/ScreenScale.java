/*
 * Gives ratios of the display size to a 1080x1920 reference, swapped to 1920x1080 in landscape,
 * and multiplies pixel values by them. One instance is made on first use, from the given context
 * or from AppContext when none is given, and later calls return it unchanged, so the ratios keep
 * the orientation of that moment.
 */
package com.melvalia.inputmethod.display;

import android.content.Context;
import android.content.res.Configuration;

import com.melvalia.inputmethod.AppContext;

public final class ScreenScale {
    private static ScreenScale instance = null;
    private int height;
    public int width;
    public float heightScale;
    public float widthScale;

    public static ScreenScale getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenScale(context);
        }

        return instance;
    }

    public static ScreenScale getInstance() {
        if (instance == null) {
            Context context = AppContext.getInstance().getContext();
            instance = new ScreenScale(context);
        }

        return instance;
    }
    private ScreenScale(Context context) {
        this.width = context.getResources().getDisplayMetrics().widthPixels;
        this.height = context.getResources().getDisplayMetrics().heightPixels;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.widthScale = this.width * 1.0f / 1920f;
            this.heightScale = this.height * 1.0f / 1080f;
        }else {
            this.widthScale = this.width * 1.0f / 1080f;
            this.heightScale = this.height * 1.0f / 1920f;
        }
    }

    /**
     * Truncates toward zero: on a 720x1280 portrait screen widthScale is about 0.667, so
     * scaleWidth(300) returns 200 and scaleWidth(1) returns 0.
     */
    public final int scaleWidth(int val) {
        return (int)(val * this.widthScale);
    }

    public final int scaleHeight(int val) {
        return (int)(val * this.heightScale);
    }
}
