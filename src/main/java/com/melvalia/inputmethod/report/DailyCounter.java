/*
 * Keeps a per-day counter in the app files directory: one properties file named count-<date>.count
 * per day, holding statistics_count. incrementCount reads today's file, adds one and writes it
 * back; getYesterdayCount reads the previous day's file; clearOldCounts deletes every count file
 * whose name lacks today's date. The singleton takes its context from AppContext when first
 * created.
 */
package com.melvalia.inputmethod.report;

import android.content.Context;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.util.DateUtils;
import com.melvalia.inputmethod.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

public class DailyCounter {

	private Context context;
	private static DailyCounter instance;
	private static final String TAG = DailyCounter.class.getSimpleName();
	
	private static Object lock = new Object();
	/**
	 * Lazy creation, checked again inside the lock so only one instance is built.
	 */
	public static DailyCounter getInstance() {
		if (instance == null) {
			synchronized(lock) {
				if (instance == null) {
					instance = new DailyCounter();
				}
			}
		}
		return instance;
	}
	
	private DailyCounter() {
		context = AppContext.getInstance().getContext();
	}
	
	public final void incrementCount() {
		try {
			int count = 0;
			String fileName = "count-" + DateUtils.formatNow("yyyy-MM-dd")
					+ ".count";
			File file = new File(context.getFilesDir(), fileName);
			// Creating an empty file first lets the load below succeed and start from zero.
			if (!file.exists()) {
				file.createNewFile();
			}
			Properties properties = new Properties();
			FileInputStream in = new FileInputStream(file.getAbsolutePath());
			try {
				properties.load(in);
			} finally {
				in.close();
			}

			String countStr = properties.getProperty("statistics_count");
			// A missing or non-numeric value starts from 0, so the first call of a day writes 1.
			if (countStr != null) {
				try {
					count = Integer.parseInt(countStr);
				} catch (Exception e) {
					// do nothing, count will be set as 0 if exception occured
				}
			}
			++count;
			properties.setProperty("statistics_count", String.valueOf(count));

			// Rewrites the whole file with the updated properties.
			FileOutputStream out = new FileOutputStream(file.getAbsoluteFile());

			properties.store(out, "");
			out.flush();
			out.close();
		} catch (Exception e) {
			Logger.error(TAG, "an error occured while writing report file...", e);
		}
	}
	
	public final int getYesterdayCount() {
		int count = 0;
		try {
			// One day back from now, formatted in GMT+0 as yyyy-MM-dd to build the file name.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, -1);
			Date yesday = cal.getTime();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			String fileName = "count-" + sdf.format(yesday) + ".count";
			File file = new File(context.getFilesDir(), fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			Properties properties = new Properties();
			FileInputStream in = new FileInputStream(file.getAbsolutePath());
			try {
				properties.load(in);
			} finally {
				in.close();
			}

			// A missing property makes parseInt throw, which is caught, so a day with no counts
			// returns 0.
			count = Integer.parseInt(properties.getProperty("statistics_count"));
		} catch (Exception e) {
			Logger.error(TAG, "an error occured while getCount...", e);
		}
		return count;
	}

	public final void clearOldCounts() {
		try {
			File filesDir = context.getFilesDir();
			String[] countFiles = context.getFilesDir().list(new CountFileFilter(this));
			if (countFiles != null && countFiles.length > 0) {
				String today = DateUtils.formatNow("yyyy-MM-dd");
				for (String fileName : countFiles) {
					// Every count file for a day other than today is removed, including
					// yesterday's, so getYesterdayCount must run before this.
					if (fileName != null && !fileName.contains(today)) {
						File file = new File(filesDir, fileName);
						if (file.exists()) {
							file.delete();
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "an error occured while clear Count...", e);
		}
	}

}
