/*
 * Reports any Volley failure for a content server request to a JsonCallback as onError, without
 * passing the error itself.
 */
package com.melvalia.inputmethod.settings.data;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.melvalia.inputmethod.settings.callback.JsonCallback;

public final class ShareErrorListener implements ErrorListener {
    final JsonCallback<?> callback;

    public ShareErrorListener(JsonCallback<?> callback) {
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        callback.onError();
    }
}
