/*
 * Holds text drawing settings: size, normal and pressed colors, bold, shadow flag and color,
 * alignment and typeface. clone gives a shallow copy, so one style can be varied without changing
 * another.
 */
package com.melvalia.inputmethod.keyboard;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class TextStyle implements Cloneable {

    public String name;

    public boolean shadow;
    public int textSize;

    public int textColor;

    public int pressedTextColor;

    public boolean bold;

    public int shadowColor;
    public Paint.Align align;
    public Typeface typeface;

    @Override
    public final Object clone() {
        TextStyle newStyle;
        try {
            newStyle = (TextStyle) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            newStyle = null;
        }
        return newStyle;
    }
}
