package com.melvalia.inputmethod.settings.ui;

import com.melvalia.inputmethod.service.CallbackStub;
import com.melvalia.inputmethod.service.Params;

/**
 * The install service's results, handed to the store's page on the UI thread.
 */
final class ThemeEventCallback extends CallbackStub {
    final SettingThemeActivity activity;

    ThemeEventCallback(SettingThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final Params params) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.fragment.onParamsEvent(params);
            }
        });
    }
}
