package com.melvalia.inputmethod.ui.layouts;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A popup's look from one skin section: its background, the pointer drawn under it, its size and
 * the padding around its content.
 */
public class Drawables {
    public Drawable background;
    public Drawable pointer;
    public int width;
    public int height;
    public Rect padding;
}
