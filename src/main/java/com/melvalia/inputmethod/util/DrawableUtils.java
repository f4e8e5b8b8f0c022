/*
 * Tells whether a drawable would paint nothing; an intrinsic size of -1, meaning it has none,
 * doesn't count as empty.
 */
package com.melvalia.inputmethod.util;

import android.graphics.drawable.Drawable;

public class DrawableUtils {

    /**
     * 无可绘制内容：尺寸为0或完全透明
     */
    public static boolean isEmpty(Drawable drawable) {
        return drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0 || drawable.getAlpha() == 0;
    }
}
