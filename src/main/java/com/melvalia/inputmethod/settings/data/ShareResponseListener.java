/*
 * Hands a Volley response to a JsonCallback as a JSONObject.
 */
package com.melvalia.inputmethod.settings.data;

import com.android.volley.Response.Listener;
import com.melvalia.inputmethod.settings.callback.JsonCallback;

import org.json.JSONObject;

public final class ShareResponseListener implements Listener {
    final JsonCallback<JSONObject> callback;

    public ShareResponseListener(JsonCallback<JSONObject> callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object response) {
        // The raw Listener gives an Object; the cast holds for the JsonObjectRequest that
        // ThemeRepository sends, and would throw ClassCastException for any other response type.
        callback.onSuccess((JSONObject) response);
    }
}
