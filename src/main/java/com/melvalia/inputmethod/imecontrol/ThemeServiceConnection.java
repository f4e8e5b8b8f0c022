/*
 * Hands the theme install service's binder to the FunnyIME when the binding connects and replaces
 * it with null on disconnect, so the keyboard holds the binder only while the binding is live.
 */
package com.melvalia.inputmethod.imecontrol;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The keyboard's binding to the theme install service.
 */
final class ThemeServiceConnection implements ServiceConnection {
    final FunnyIME ime;

    ThemeServiceConnection(FunnyIME ime) {
        this.ime = ime;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ime.setThemeService(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ime.setThemeService(null);
    }
}
