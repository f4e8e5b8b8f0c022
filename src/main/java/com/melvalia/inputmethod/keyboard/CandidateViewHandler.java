/*
 * Handles the delayed message that onTouch posts 180 ms after a finger lifts, with what set to -1.
 * It clears the candidate view's press highlight and redraws.
 */
package com.melvalia.inputmethod.keyboard;

import android.os.Handler;
import android.os.Message;

final class CandidateViewHandler extends Handler {
    final FunctionCandidateView candidateView;

    CandidateViewHandler(FunctionCandidateView view) {
        candidateView = view;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case -1:
                // Resets only when the finger slid off the pressed icon, so a release where it
                // stayed put leaves the state alone.
                if (candidateView.moved) {
                    candidateView.downIndex=-1;
                    candidateView.pressedIndex = -1;
                    candidateView.redraw();
                }
                break;
            default:
                break;
        }
    }
}
