package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.widget.PopupWindow;

import com.melvalia.inputmethod.ui.layouts.Drawables;

/**
 * The key preview bubble: a popup over the pressed key showing its label, or the row of its
 * alternatives to slide to.
 */
public abstract class BasePopup extends PopupWindow {

    public BasePopup(Context context) {
        super(context);
    }

    public abstract KeyPreviewBase getContentView();

    public abstract void setKeyStyles(Drawables normal, Drawables shift);

    public abstract int setContent(String text, String hint, String preview, int mode, int gravity, int index,
                                   boolean shifted, int itemWidth, boolean hold, KeyParams candidateInfo, boolean combining);

    public abstract void applyStyle(KeyStyle style, float scale);

    public abstract void setTouchPosition(float x, int action);

    public abstract void updateSize(int defaultWidth, int defaultHeight);

    public abstract void updatePosition(int[] position);

    public abstract void showDelayed(long delay, int[] position);

    public abstract void dismissDelayed(long delay);

    public abstract void cancelPending();

    /**
     * Drops a pending show before the popup is dismissed.
     */
    public void requestHide() {
        cancelPending();
    }
}
