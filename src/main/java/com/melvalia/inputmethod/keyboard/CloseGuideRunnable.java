/*
 * NoviceGuideView.scheduleDismiss posts this to close the guide by asking the IME to hide its tip
 * popup.
 */
package com.melvalia.inputmethod.keyboard;

final class CloseGuideRunnable implements Runnable {
    final NoviceGuideView guide;

    CloseGuideRunnable(NoviceGuideView guide) {
        this.guide = guide;
    }

    @Override
    public final void run() {
        guide.ime.hideTipPopup();
    }
}
