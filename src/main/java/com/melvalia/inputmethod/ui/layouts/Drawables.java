package com.melvalia.inputmethod.ui.layouts;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A popup's look from one skin section: its background, the pointer drawn under it, its size and
 * the padding around its content, and
 * when and where it shows.
 */
public class Drawables {
    public Drawable background;
    public Drawable pointer;
    public int width;
    public int height;
    public Rect padding;
    // -1: the background keeps its own alpha
    public int alpha;
    public int minWidth;
    public int minHeight;
    // 弹出与消失的延迟（毫秒），弹出窗口的垂直偏移
    public int showDelay;
    public int dismissDelay;
    public int offsetY;
    // 弹出窗口的动画样式资源，0为无
    public int animationStyle;
}
