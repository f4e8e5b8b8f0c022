/*
 * Volley error listener for the language update check; it logs the error under the notification
 * service's tag and shows no notification.
 */
package com.melvalia.inputmethod.settings.helper;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.melvalia.inputmethod.util.Logger;

/**
 * No answer: the next run asks again.
 */
public final class LanguageUpdateErrorListener implements ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.debug("MyNotificationService", "language update check failed: " + error);
    }
}
