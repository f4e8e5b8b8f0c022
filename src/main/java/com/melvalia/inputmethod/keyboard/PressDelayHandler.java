package com.melvalia.inputmethod.keyboard;

import android.os.Handler;

/**
 * A handler wrapper for a 'long' press. The candidate is
 * highlighted after a short delay.
 */
final class PressDelayHandler extends Handler implements Runnable {
    private boolean pending =false;
    final FunctionCandidateView candidateView;
    private int pressedIndex;

    public PressDelayHandler(FunctionCandidateView view) {
        this.candidateView = view;
    }

    /**
     * Schedule showing the icon under the specified index as 'pressed'.
     */
    public final void schedule(int i) {
        // Only one highlight can be pending, because any earlier one is cancelled first.
        candidateView.longPressHandler.cancelPending();
        postDelayed(this, 180);
        pending=true;
        pressedIndex = i;
    }

    /**
     * Cancels a pending 'pressed' highlight, if one is scheduled.
     */
    public final boolean cancelPending() {
        if (pending) {
            pending=false;
            removeCallbacks(this);
            return true;
        }
        return false;
    }

    @Override
    public final void run() {
        // A negative index never marks a cell as pressed. Pending is cleared in either case.
        if (pressedIndex >= 0) {
            candidateView.setPressedIndex(pressedIndex);
        }
        pending=false;
    }
}
