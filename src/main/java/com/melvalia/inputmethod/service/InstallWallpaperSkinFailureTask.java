/*
 * Runnable that shows a fixed "install wallpaper skin failure." toast, taking the application
 * context from the service field of the ThemeInstallThread it holds.
 */
package com.melvalia.inputmethod.service;

import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;

final class InstallWallpaperSkinFailureTask implements Runnable {
    final ThemeInstallThread service;

    InstallWallpaperSkinFailureTask(final ThemeInstallThread service) {
        this.service = service;
    }

    @Override
    public final void run() {
        ToastUtils.show(service.service.getApplicationContext(),
                "install wallpaper skin failure.");
    }
}
