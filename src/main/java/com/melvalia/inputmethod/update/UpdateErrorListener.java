/*
 * Volley error callback for the update check built in UpdateManager.checkUpdate. It tells the
 * caller's JsonCallback that the request failed, without passing the VolleyError, and takes no
 * action when no callback was given.
 */
package com.melvalia.inputmethod.update;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import com.melvalia.inputmethod.settings.callback.JsonCallback;

final class UpdateErrorListener implements ErrorListener
{
    final UpdateManager owner;
    final JsonCallback listener;


    UpdateErrorListener(UpdateManager owner, JsonCallback listener)
    {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError)
    {
        if (listener != null) {
            listener.onError();
        }
    }
}
