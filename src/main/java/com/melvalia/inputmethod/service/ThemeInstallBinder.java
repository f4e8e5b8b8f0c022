package com.melvalia.inputmethod.service;

import android.os.Message;

import com.melvalia.inputmethod.util.Logger;

/**
 * IService implementation. Install requests are queued to the service handler as message 1 with
 * the Params in obj.
 */
final class ThemeInstallBinder extends ServiceStub {
    
    final ThemeInstallService service;

    ThemeInstallBinder(ThemeInstallService paramThemeInstallService) {
        this.service = paramThemeInstallService;
    }

    @Override
    public final void unregisterCallback(ICallback paramICallback) {
        Logger.log("InstallThemeService", "unregisterCallback");
        // Null callbacks are skipped.
        if (null != paramICallback) {
            this.service.callbacks.unregister(paramICallback);
        }
    }

    @Override
    public final void registerCallback(ICallback paramICallback) {
        Logger.log("InstallThemeService", "registerCallback");
        if (null != paramICallback) {
            this.service.callbacks.register(paramICallback);
        }
    }

    @Override
    public final void installTheme(Params paramParams) {
        Logger.log("InstallThemeService", "send installTheme message");
        Message localMessage = new Message();
        localMessage.what = 1;
        // ThemeInstallHandler casts obj back to Params.
        localMessage.obj = paramParams;
        this.service.handler.sendMessage(localMessage);
    }
}
