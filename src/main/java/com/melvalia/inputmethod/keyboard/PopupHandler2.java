/*
 * Runs one deferred action on its popup by posting itself: showing the popup at an offset from the
 * anchor, dismissing it, or moving and resizing it, chosen by mode. The pending flag tells
 * CandidatePreviewPopup whether a post is still outstanding, so it can cancel that post or run it
 * early.
 */
package com.melvalia.inputmethod.keyboard;

import android.os.Handler;
import android.view.Gravity;

final class PopupHandler2 extends Handler implements Runnable {
    private int mode;
    private int targetX, targetY;
    private int[] offsets = new int[2];
    private boolean pending = false;
    final CandidatePreviewPopup popup;

    PopupHandler2(CandidatePreviewPopup popup2) {
        super();
        this.popup = popup2;
    }

    public final void scheduleDismiss(long delay) {
        this.mode = 2;
        this.targetX = -1;
        this.targetY = -1;
        this.postDelayed(this, delay);
        pending = true;
    }

    public final boolean isPending() {
        return pending;
    }

    public final boolean cancelPending() {
        if (pending) {
            pending = false;
            // Removes every queued post of this runnable; a second call finds pending cleared and
            // returns false.
            this.removeCallbacks(this);
            return true;
        } else {
            return false;
        }
    }

    public final int getMode() {
        return mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case mode55_POP_UP:
                // Skips showing when the anchor has no live window token, which showAtLocation
                // needs.
                if (popup.anchor == null || popup.anchor.getWindowToken() == null
                        || !popup.anchor.getWindowToken().isBinderAlive()) {
                    break;
                }

                popup.anchor.getLocationInWindow(popup.windowLocation);
                popup.anchor.getLocationOnScreen(popup.screenLocation);
                // The window-minus-screen difference shifts the offsets by where the anchor's
                // window sits: window y 100 and screen y 1200 give a yAdjust of -1100.
                int xAdjust = popup.windowLocation[0] - popup.screenLocation[0];
                int yAdjust = popup.windowLocation[1] - popup.screenLocation[1];
                popup.showAtLocation(popup.anchor, Gravity.LEFT | Gravity.TOP, xAdjust + offsets[0], yAdjust
                        + offsets[1]);
                break;

            case mode55_DISMISS:
                popup.dismiss();
                break;

            case mode55_UPDATE:
                popup.anchor.getLocationInWindow(popup.windowLocation);
                popup.anchor.getLocationOnScreen(popup.screenLocation);
                int adjusted_x = offsets[0] + (popup.windowLocation[0] - popup.screenLocation[0]);
                int adjusted_y = offsets[1] + (popup.windowLocation[1] - popup.screenLocation[1]);
                // PopupWindow.update keeps a dimension whose target is -1.
                popup.update(adjusted_x, adjusted_y, targetX, targetY);
                break;
        }
        // Cleared after every mode, including the early break, so isPending reports false once the
        // post has run.
        pending = false;
    }

    static final int mode55_POP_UP = 1;

    static final int mode55_DISMISS = 2;

    static final int mode55_UPDATE = 3;
}
