/*
 * Error callback for a re-posted report file: the file stays on disk for a later pass, and the
 * last answer of the pass clears the uploading flag.
 */
package com.melvalia.inputmethod.report;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

import java.io.File;

final class ReportFailureListener implements ErrorListener {
	final File file;
	final AbstractStatistics statistics;
	ReportFailureListener(AbstractStatistics statistics, File file) {
		this.statistics = statistics;
		this.file = file;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		statistics.pendingFiles.remove(file.getName());
		if (statistics.pendingCount.decrementAndGet() == 0) {
			statistics.uploading.set(false);
		}
	}
}
