package com.melvalia.inputmethod.settings.helper;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.melvalia.inputmethod.util.Logger;

/**
 * The device info did not reach the server: the next run sends it again.
 */
public final class DeviceInfoErrorListener implements ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.debug("MyNotificationService", "device info failed: " + error);
    }
}
