/*
 * Service-side implementation of IService. Callback registration goes straight to the service's
 * callback collection, while each install request is posted as message 1 carrying the Params to
 * the service handler and runs later on the handler's thread.
 */
package com.melvalia.inputmethod.service;

import android.os.Message;

import com.melvalia.inputmethod.util.Logger;

final class ThemeInstallBinder extends ServiceStub {
    
    final ThemeInstallService service;

    ThemeInstallBinder(ThemeInstallService themeInstallService) {
        this.service = themeInstallService;
    }

    @Override
    public final void unregisterCallback(ICallback callback) {
        Logger.log("InstallThemeService", "unregisterCallback");
        // Null callbacks are ignored, which also covers a null binder sent by a remote client.
        if (null != callback) {
            this.service.callbacks.unregister(callback);
        }
    }

    @Override
    public final void registerCallback(ICallback callback) {
        Logger.log("InstallThemeService", "registerCallback");
        if (null != callback) {
            this.service.callbacks.register(callback);
        }
    }

    @Override
    public final void installTheme(Params params) {
        Logger.log("InstallThemeService", "send installTheme message");
        Message msg = new Message();
        msg.what = 1;
        // The Params object rides in msg.obj, and ThemeInstallHandler casts it back before
        // dispatching to startInstall.
        msg.obj = params;
        this.service.handler.sendMessage(msg);
    }
}
