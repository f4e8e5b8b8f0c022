/*
 * Success callback for a re-posted report file: removes it from the pending list, deletes it, and
 * clears the uploading flag once all answers are in.
 */
package com.melvalia.inputmethod.report;

import com.android.volley.Response.Listener;

import java.io.File;

final class ReportSuccessListener implements Listener {

	final File file;
	final AbstractStatistics statistics;
	ReportSuccessListener(AbstractStatistics statistics, File file) {
		this.statistics = statistics;
		this.file = file;
	}

	@Override
	public final void onResponse(Object body) {
		statistics.pendingFiles.remove(file.getName());
		file.delete();
		if (statistics.pendingCount.decrementAndGet() == 0) {
			statistics.uploading.set(false);
		}
	}
}
