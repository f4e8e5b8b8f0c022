/*
 * Routes theme-install messages on the handler thread: 1 calls startInstall and 2 calls
 * finishInstall, each with the Params carried in the message.
 */
package com.melvalia.inputmethod.service;

import android.os.Handler;
import android.os.Message;

final class ThemeInstallHandler extends Handler {
    
    final ThemeInstallService service;

    ThemeInstallHandler(ThemeInstallService themeInstallService) {
        this.service = themeInstallService;
    }

    @Override
    public final void handleMessage(Message message) {
        // The cast runs before the switch, so every message sent to this handler must carry a
        // Params or null in obj; other codes are ignored.
        Params params = (Params) message.obj;
        switch (message.what) {
            case 1:
            service.startInstall(params);
            return;
            case 2:
            service.finishInstall(params);
            return;
        }
    }
}
