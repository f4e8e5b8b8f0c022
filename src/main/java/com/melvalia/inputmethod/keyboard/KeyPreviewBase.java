/*
 * Declares, with no behaviour of its own, the content view of a key preview bubble. Sizes,
 * content, style, icon, horizontal offset and touch position go in, and the selected text, current
 * mode and active index come out. The constructor only passes the context on to View and every
 * other member is abstract, so all behaviour lives in subclasses.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.melvalia.inputmethod.ui.layouts.Drawables;

/**
 * The content of a key preview bubble: one label (mode 0) or a row of items to choose from by
 * sliding (mode 1).
 */
public abstract class KeyPreviewBase extends View {

    public KeyPreviewBase(Context context) {
        super(context);
    }

    public abstract void setWidth(int width);

    public abstract void setHeight(int height);

    public abstract int getRealWidth();

    public abstract int getRealHeight();

    public abstract int getContentWidth();

    public abstract int getContentHeight();

    public abstract int getCount();

    public abstract int getItemWidth();

    public abstract int getPaddingX();

    /**
     * The int this returns is defined by each subclass.
     */
    public abstract int setContent(String text, String hint, String preview, int mode, int gravity, int index,
                                   boolean shifted, int itemWidth, boolean hold, KeyParams candidateInfo, boolean combining);

    public abstract void applyStyle(KeyStyle style, float scale);

    public abstract void setPreviewIcon(Drawable icon);

    public abstract void setKeyStyles(Drawables normal, Drawables shift);

    public abstract void setDeltaX(int deltaX);

    public abstract void setTouchPosition(float x, int action);

    public abstract String getSelectedText();

    public abstract int getCurrentMode();

    public abstract int getCurrentActiveIndex();
}
