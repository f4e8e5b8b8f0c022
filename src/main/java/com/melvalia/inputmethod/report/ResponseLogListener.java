/*
 * Success wrapper that logs the response, cast to String as a StringRequest delivers it, then
 * passes it to the wrapped listener when one was given.
 */
package com.melvalia.inputmethod.report;

import com.android.volley.Response.Listener;
import com.melvalia.inputmethod.util.Logger;

final class ResponseLogListener implements Listener {
	
	final Listener listener;
	final AbstractStatistics statistics;
	ResponseLogListener(AbstractStatistics statistics, Listener listener) {
		this.statistics = statistics;
		this.listener = listener;
	}

	@Override
	public final void onResponse(Object response) {
		String responseString = (String)response;
		Logger.debug("AbstractStatistics", "response:" + responseString);
		if (listener != null) {
			listener.onResponse(responseString);
		}
	}
}
