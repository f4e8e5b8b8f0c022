package com.melvalia.inputmethod.service;

import android.os.Message;

import com.melvalia.inputmethod.util.Logger;

/**
 * IService implementation. Install requests are queued to the service handler as message 1 with
 * the Params in obj.
 */
final class ThemeInstallBinder extends ServiceStub {
    
    final ThemeInstallService service;

    ThemeInstallBinder(ThemeInstallService themeInstallService) {
        this.service = themeInstallService;
    }

    @Override
    public final void unregisterCallback(ICallback iCallback) {
        Logger.log("InstallThemeService", "unregisterCallback");
        // Null callbacks are skipped.
        if (null != iCallback) {
            this.service.callbacks.unregister(iCallback);
        }
    }

    @Override
    public final void registerCallback(ICallback iCallback) {
        Logger.log("InstallThemeService", "registerCallback");
        if (null != iCallback) {
            this.service.callbacks.register(iCallback);
        }
    }

    @Override
    public final void installTheme(Params params) {
        Logger.log("InstallThemeService", "send installTheme message");
        Message msg = new Message();
        msg.what = 1;
        // ThemeInstallHandler casts obj back to Params.
        msg.obj = params;
        this.service.handler.sendMessage(msg);
    }
}
