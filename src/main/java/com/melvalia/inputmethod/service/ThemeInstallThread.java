/*
 * Worker thread that installs one Params by type: 1 installs a theme, 3 installs a skin and 2
 * installs a wallpaper skin, and each clears FunnyIME sounds first. When a skin or wallpaper-skin
 * install throws ConfigException, the thread marks the params, reports the result, posts a failure
 * task to the handler, and then installs a theme from a copy of the params. Any other type does
 * nothing.
 */
package com.melvalia.inputmethod.service;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.exception.ConfigException;
import com.melvalia.inputmethod.imecontrol.FunnyIME;

import java.io.File;

final class ThemeInstallThread extends Thread {
    
    final ThemeInstallService service;
    final Params params;

    ThemeInstallThread(ThemeInstallService themeInstallService, Params params) {
        this.service = themeInstallService;
        this.params = params;
    }

    @Override
    public final void run() {
        switch (this.params.type) {
            case 1:
            // Type 1 has no catch block, so an unchecked exception from installTheme ends the
            // thread.
            FunnyIME.clearSounds();
            this.service.installTheme(this.params);
            return;
            case 3:
            try {
                FunnyIME.clearSounds();
                this.service.installSkin(this.params);
                return;
            } catch (ConfigException ex) {
                ex.printStackTrace();
                // Status 2 and the exception message are set before notifyResult, so listeners
                // receive both.
                this.params.status = 2;
                this.params.errorMessage = ex.getLocalizedMessage();
                service.notifyResult(params);

                // The failure task is posted to the service handler and runs on its thread, not on
                // this one.
                service.handler.post(new InstallSkinFailureTask(this));
                // The fallback theme install works on a copy, so the Params already reported as
                // failed are not changed by it.
                Params paramsCopy = ThemeInstallService.copyParams(this.params);
                this.service.installTheme(paramsCopy);
                return;
            }
            case 2:
            try {
                FunnyIME.clearSounds();
                this.service.installWallpaperSkin(this.params);
                return;
            } catch (ConfigException ex1) {
                ex1.printStackTrace();
                this.params.status = 2;
                this.params.errorMessage = ex1.getLocalizedMessage();
                service.notifyResult(params);
                // The wallpaper background file is removed before the fallback if it exists, which
                // keeps a partially installed background from remaining on disk.
                String bgFullName = ScreenConfig.wallpaperDir + ScreenConfig.wallpaperBgName;
                File bgFile = new File(bgFullName);
                if (bgFile.exists()) {
                    bgFile.delete();
                }

                service.handler.post(new InstallWallpaperSkinFailureTask(this));
                Params paramsCopy1 = ThemeInstallService.copyParams(this.params);

                this.service.installTheme(paramsCopy1);
            }
        }
    }
}
