/*
 * Volley success listener for the device info request; it logs the server's response under the
 * notification service's debug tag and changes nothing else.
 */
package com.melvalia.inputmethod.settings.helper;

import android.content.Context;

import com.android.volley.Response.Listener;
import com.melvalia.inputmethod.util.Logger;

/**
 * The server took the device info.
 */
public final class DeviceInfoListener implements Listener {
    final Context context;

    public DeviceInfoListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(Object response) {
        Logger.debug("MyNotificationService", "device info sent: " + response);
    }
}
