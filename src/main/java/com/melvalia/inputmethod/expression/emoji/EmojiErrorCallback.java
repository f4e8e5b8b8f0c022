/*
 * Volley error listener for the emoji list request; it passes a failure with no exception and a
 * fixed message to the manager's callback, if one is set.
 */
package com.melvalia.inputmethod.expression.emoji;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

final class EmojiErrorCallback implements ErrorListener {
	final EmojiManager manager;
	EmojiErrorCallback(EmojiManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		if (this.manager.callback != null)
			this.manager.callback.onFailure(null, "server failure");
	}
}
