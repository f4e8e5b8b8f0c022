package com.melvalia.inputmethod.report;

import com.a.a.v;
import com.melvalia.inputmethod.util.Logger;

/**
 * Logs the response as a String, then forwards it; uploadCurrent passes a null listener.
 */
final class ResponseLogListener implements v {
	
	final v listener;
	final AbstractStatistics statistics;
	ResponseLogListener(AbstractStatistics statistics, v listener) {
		this.statistics = statistics;
		this.listener = listener;
	}

	@Override
	public final void a(Object response) {
		String responseString = (String)response;
		Logger.debug("AbstractStatistics", "response:" + responseString);
		if (listener != null) {
			listener.a(responseString);
		}
	}
}
