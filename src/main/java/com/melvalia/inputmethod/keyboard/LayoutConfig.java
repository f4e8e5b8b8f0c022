package com.melvalia.inputmethod.keyboard;

/**
 * How the keyboard is sized: the side insets, the user's height override (0 for none) and the
 * size steps the layout derives from it.
 */
public final class LayoutConfig {
    public int leftInset;
    public int rightInset;
    public int adjustedHeight;
    public int heightOverride;
    public boolean useHeightOverride;
    public int sizeStep;
    public int sizeLevel;
    public double heightDelta;
    public double scaleDelta;
    public double altScaleDelta;
}
