package com.melvalia.inputmethod.report;

import com.a.a.aa;
import com.a.a.u;

import java.io.File;

/**
 * On failure the file is kept for the next upload pass; only the pending counters are updated.
 */
final class ReportFailureListener implements u {
	final File file;
	final AbstractStatistics statistics;
	ReportFailureListener(AbstractStatistics statistics, File file) {
		this.statistics = statistics;
		this.file = file;
	}

	@Override
	public final void a(aa error) {
		statistics.pendingFiles.remove(file.getName());
		if (statistics.pendingCount.decrementAndGet() == 0) {
			statistics.uploading.set(false);
		}
	}
}
