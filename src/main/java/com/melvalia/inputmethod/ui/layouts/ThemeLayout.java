package com.melvalia.inputmethod.ui.layouts;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One background picture of a PC skin scheme while it is converted: the picture (portrait and
 * landscape), its stretch layout ({mode, inset1, inset2} each way), text margins and lines.
 */
class ThemeLayout {
    Bitmap bm;
    Bitmap bmLand;
    String name;
    String section;
    boolean ignore;
    int[] horizontal;
    int[] vertical;
    Rect pinyinMargin;
    Rect zhongwenMargin;
    int fontSize;
    int textTopLine;
    int textBottomLine;
    int cutLeft;
    int cutRight;
    int cutTop;
    int cutBottom;
    int pinyinHeight;
    int zhongwenHeight;

    /**
     * The converted images are saved: the pictures are let go.
     */
    void apply() {
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
        if (bmLand != null && !bmLand.isRecycled()) {
            bmLand.recycle();
        }
        bm = null;
        bmLand = null;
    }
}
