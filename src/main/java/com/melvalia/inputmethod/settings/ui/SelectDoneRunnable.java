package com.melvalia.inputmethod.settings.ui;

import com.melvalia.inputmethod.settings.util.DataSaverUtils;

/**
 * Waits until the keyboard is the current one, then shows both steps as done and goes on to the
 * wizard's target after a short pause.
 */
final class SelectDoneRunnable implements Runnable {
    static final long TARGET_DELAY_MS = 500;

    final SettingSelectActivity activity;

    SelectDoneRunnable(SettingSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!DataSaverUtils.isInputMethodSelected()) {
            activity.handler.postDelayed(this, SelectStepRunnable.POLL_MS);
            return;
        }
        activity.firstButton.setSelectedStatus(1);
        activity.firstButton.setClickable(false);
        activity.secondButton.setSelectedStatus(2);
        activity.secondButton.setClickable(false);
        activity.handler.sendEmptyMessageDelayed(SelectActivityHandler.MSG_GO_TARGET, TARGET_DELAY_MS);
    }
}
