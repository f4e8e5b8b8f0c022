package com.melvalia.inputmethod.report;

import com.a.a.aa;
import com.a.a.u;
import com.melvalia.inputmethod.util.Logger;

/**
 * When retry is set, the current report content is written to a file for a later upload pass, then
 * the wrapped listener runs if present.
 */
final class ReportErrorListener implements u {

	final boolean retry;
	final AbstractStatistics statistics;
	final u listener;
	ReportErrorListener(AbstractStatistics statistics, boolean retry, u wrapped) {
		this.statistics = statistics;
		this.retry = retry;
		this.listener = wrapped;
	}

	@Override
	public final void a(aa error) {
		Logger.debug("AbstractStatistics", "error:" + error);
		if (retry) {
			statistics.writeReportFile();
		}
		if (listener != null) {
			listener.a(error);
		}
	}
}
