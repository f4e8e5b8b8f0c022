/*
 * Error wrapper that logs the failure, saves the current payload to a report file when retry is
 * set, then forwards to the wrapped listener if one was given.
 */
package com.melvalia.inputmethod.report;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import com.melvalia.inputmethod.util.Logger;

final class ReportErrorListener implements ErrorListener {

	final boolean retry;
	final AbstractStatistics statistics;
	final ErrorListener listener;
	ReportErrorListener(AbstractStatistics statistics, boolean retry, ErrorListener wrapped) {
		this.statistics = statistics;
		this.retry = retry;
		this.listener = wrapped;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		Logger.debug("AbstractStatistics", "error:" + error);
		if (retry) {
			// Saves whatever payload uploadCurrent last stored in the shared properties.
			statistics.writeReportFile();
		}
		if (listener != null) {
			listener.onErrorResponse(error);
		}
	}
}
