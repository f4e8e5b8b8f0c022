/*
 * Runnable that shows a fixed "install skin failure." toast, taking the application context from
 * the service field of the ThemeInstallThread it holds.
 */
package com.melvalia.inputmethod.service;

import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;

final class InstallSkinFailureTask implements Runnable {
    final ThemeInstallThread service;

    InstallSkinFailureTask(final ThemeInstallThread service) {
        this.service = service;
    }

    @Override
    public final void run() {
        ToastUtils.show(service.service.getApplicationContext(),
                "install skin failure.");
    }
}
