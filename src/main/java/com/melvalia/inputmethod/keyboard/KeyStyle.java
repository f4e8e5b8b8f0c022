/*
 * Holds the resolved drawing settings of one key: size, mode, icon rectangle, and the placement,
 * visibility, text and shadow styles of a main label and a minor label. KeyStyleFactory fills a
 * clone of its base style in layers.
 */
package com.melvalia.inputmethod.keyboard;

import android.graphics.RectF;

public final class KeyStyle implements Cloneable {
    public String keyName;
    public int width;
    public int height;
    public int mode;
    public RectF iconRect;
    public int labelOrientation;
    public int labelX;
    public int labelY;
    public RectF labelPosition;
    public boolean labelVisible;
    public TextStyle labelStyle;
    public ShadowStyle labelShadowStyle;
    public int labelHorizontalOffset;
    public int labelIndex;
    public int minorLabelX;
    public int minorLabelY;
    public RectF minorLabelPosition;
    public boolean minorLabelVisible;
    public TextStyle minorLabelStyle;
    public ShadowStyle minorLabelShadowStyle;
    public int minorLabelHorizontalOffset;
    public int minorLabelIndex;


    /**
     * Object.clone makes a shallow copy, so the RectF, TextStyle and ShadowStyle references are
     * shared with the source. The catch branch would return null, but the class implements
     * Cloneable, so super.clone does not throw here.
     */
    @Override
    public final Object clone() {
        KeyStyle obj = null;
        try {
            obj = (KeyStyle) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

}
