/*
 * Volley success callback for the update check. The response arrives as an Object and is cast to
 * JSONObject, because the request is a JsonObjectRequest. It is then passed to the caller's
 * JsonCallback when one was given.
 */
package com.melvalia.inputmethod.update;

import com.android.volley.Response.Listener;
import com.melvalia.inputmethod.settings.callback.JsonCallback;

import org.json.JSONObject;

final class UpdateResponseListener implements Listener
{
    final UpdateManager owner;
    final JsonCallback listener;


    UpdateResponseListener(UpdateManager owner, JsonCallback listener)
    {
        this.owner = owner;
        this.listener = listener;
    }


    @Override
    public final void onResponse(Object response)
    {
        JSONObject jsonObject = (JSONObject) response;
        if (listener != null) {
            listener.onSuccess(jsonObject);
        }
    }
}
