/*
 * Accepts file names ending in the owning statistics object's suffix, so each subclass lists only
 * its own report files.
 */
package com.melvalia.inputmethod.report;

import java.io.File;
import java.io.FilenameFilter;

final class ReportFileFilter implements FilenameFilter {
	final AbstractStatistics statistics;
	ReportFileFilter(AbstractStatistics statistics) {
		this.statistics = statistics;
	}

	@Override
	public final boolean accept(File dir, String name) {
		return name.endsWith(statistics.getFileSuffix());
	}
}
