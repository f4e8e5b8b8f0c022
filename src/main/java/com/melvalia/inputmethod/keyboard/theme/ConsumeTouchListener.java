package com.melvalia.inputmethod.keyboard.theme;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch event so it does not reach the views below.
 */
final class ConsumeTouchListener implements View.OnTouchListener {
    final ThemeDownloadDialog owner;

    ConsumeTouchListener(ThemeDownloadDialog owner) {
        this.owner = owner;
    }

    /**
     * Returning true claims every gesture, so taps never fall through to the views under the
     * dialog.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
