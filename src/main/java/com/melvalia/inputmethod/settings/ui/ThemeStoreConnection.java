/*
 * Keeps SettingThemeActivity's link to the theme install service: on connect it stores the
 * interface in themeService and registers the page's callback; on disconnect it clears
 * themeService, so later installs stop at ThemeApplier.applyTheme's null check.
 */
package com.melvalia.inputmethod.settings.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.melvalia.inputmethod.service.ServiceStub;

final class ThemeStoreConnection implements ServiceConnection {
    final SettingThemeActivity activity;

    ThemeStoreConnection(SettingThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.themeService = ServiceStub.asInterface(binder);
        try {
            activity.themeService.registerCallback(activity.serviceCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.themeService = null;
    }
}
