package com.melvalia.inputmethod.ui;

import android.graphics.drawable.Drawable;

/**
 * A view's background from its skin section: style 1 image, 2 colour; the image names with their
 * stretch numbers (3 horizontal, 3 vertical), for the view and for its cloud-search variant.
 */
public class BackgroundInfo {
    public int bgStyle;
    public Drawable background;
    public Drawable cloudBackground;
    public String bgImageName;
    public String cloudBgImageName;
    public int[] stretchInfo;
    public int[] cloudStretchInfo;
}
