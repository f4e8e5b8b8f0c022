/*
 * Keeps a name-keyed map of TextStyle entries. Each construction replaces the static defaultStyle
 * with an unnamed style of white, centered, unshadowed text in the default typeface, sized from
 * the shorter screen side.
 */
package com.melvalia.inputmethod.keyboard;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.melvalia.inputmethod.display.ScreenConfig;

import java.util.HashMap;

final class TextStyleCache {

    HashMap<String, TextStyle> cache = new HashMap<>();

    static TextStyle defaultStyle;

    public TextStyleCache() {
        TextStyle textStyle = new TextStyle();
        textStyle.name = null;

        // Example: a shorter side of 1080 gives 1080 × 0.06875 = 74.25, truncated to 74.
        textStyle.textSize = (int) (ScreenConfig.getMinScreenSide() * 0.06875);
        textStyle.textColor = Color.WHITE;
        textStyle.shadowColor = Color.WHITE;
        textStyle.typeface = Typeface.DEFAULT;
        textStyle.align = Paint.Align.CENTER;

        textStyle.shadow = false;
        defaultStyle = textStyle;
    }
}
