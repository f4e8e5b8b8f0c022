/*
 * Converts dp to pixels using the display density and rounds to the nearest pixel: 10 dp at
 * density 2.75 gives 27.5, which rounds to 28.
 */
package com.melvalia.inputmethod.expression.symbol.view;

import android.content.Context;

/**
 * dp 与像素的换算
 */
public final class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
