package com.melvalia.inputmethod.service;

import android.os.Handler;
import android.os.Message;

final class ThemeInstallHandler extends Handler {
    
    final ThemeInstallService service;

    ThemeInstallHandler(ThemeInstallService paramThemeInstallService) {
        this.service = paramThemeInstallService;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        // obj must be a Params or null. Any other type throws ClassCastException before the
        // switch.
        Params localParams = (Params) paramMessage.obj;
        switch (paramMessage.what) {
            // 1 starts an install and 2 finishes one. Other codes are ignored.
            case 1:
            service.startInstall(localParams);
            return;
            case 2:
            service.finishInstall(localParams);
            return;
        }
    }
}
