package com.melvalia.inputmethod.keyboard.scroll;

import android.content.Context;

/**
 * A touch region drawn by its host view (a button of the candidate bar, a panel tap area): the
 * host hands itself on with setView. state is the region's own mode.
 */
public abstract class KeyboardViewBase extends ScrollableView {
    public int state;

    public KeyboardViewBase(Context context) {
        super(context);
    }

    /**
     * Shows the region in the given drawable state (pressed, normal).
     */
    public void setVisibility(int[] drawableState) {
        if (thumbDrawable != null) {
            thumbDrawable.setState(drawableState);
        }
    }
}
