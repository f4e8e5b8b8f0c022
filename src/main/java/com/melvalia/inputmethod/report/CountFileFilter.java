/*
 * Accepts names ending in .count; the stored counter plays no part in the check.
 */
package com.melvalia.inputmethod.report;

import java.io.File;
import java.io.FilenameFilter;

final class CountFileFilter implements FilenameFilter {
	
	final DailyCounter counter;

	CountFileFilter(DailyCounter counter) {
		this.counter = counter;
	}
	
	@Override
	public final boolean accept(File dir, String name) {
		return name.endsWith(".count");
	}
}
