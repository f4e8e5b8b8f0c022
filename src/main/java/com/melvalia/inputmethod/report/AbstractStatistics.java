/*
 * Base for statistics uploads: a subclass builds a JSON payload, which is posted through a shared
 * Volley queue, and a failed first attempt is saved as a properties file named with the subclass
 * suffix. uploadPendingReports later scans the files directory for those files and re-posts each
 * one, deleting it on success. The uploading flag, pendingFiles list and pendingCount counter are
 * shared with the package's listener classes, which decrement the count and clear the flag once
 * the retry pass's requests have answered.
 */
package com.melvalia.inputmethod.report;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.melvalia.inputmethod.settings.network.RequestQueueHolder;
import com.melvalia.inputmethod.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public abstract class AbstractStatistics {

	/**
	 * True while a retry pass runs; compareAndSet keeps a second pass from starting until the
	 * first one's count reaches zero.
	 */
	AtomicBoolean uploading = new AtomicBoolean(false);
	/**
	 * Names of files with a retry request in flight, so the same file is not posted twice.
	 */
	List<String> pendingFiles;
	/**
	 * Answers still awaited in the current retry pass; reaching zero clears the uploading flag.
	 */
	AtomicInteger pendingCount = new AtomicInteger();

	protected Context context;
	/**
	 * Holds the latest payload under statistics_content; writeReportFile stores these properties,
	 * so uploadCurrent must fill them first.
	 */
	private Properties properties = new Properties();

	public AbstractStatistics(Context ctx, String url) {
		this.context = ctx;
		pendingFiles = new ArrayList<String>();
		this.url = url;
	}
	
	/**
	 * 上传当前统计信息
	 */
	protected final void uploadCurrent() {
		JSONObject json = createJsonObject();
		if (json == null) {
			Logger.debug("AbstractStatistics", "jsonObject is null, can't be upload.");
			return;
		}
		// Kept so the error listener can save this payload if the post fails.
		properties.put("statistics_content", json.toString());
		// No caller listeners and writeIfFailed true, so a failed post writes a report file.
		sendRequest(json, null, null, true);
	}

	/**
	 * 上传之前没有成功上传的统计信息
	 */
	public final void uploadPendingReports() {
		if (uploading.compareAndSet(false, true)) {
			Context ctx = context;					
			// Lists only files ending in this subclass's suffix.
			String[] fileList = ctx.getFilesDir().list(new ReportFileFilter(this));
			if (fileList != null && fileList.length > 0) {
				pendingCount.set(fileList.length);
				// Files are sent in name order, which for the sta-<millis> names puts older
				// reports first.
				TreeSet<String> files = new TreeSet<String>();
				files.addAll(Arrays.asList(fileList));

				for (String reportFile : files) {
					File reportLogFile = new File(ctx.getFilesDir(), reportFile);
					Logger.debug("AbstractStatistics", "postReport, file path : "
							+ reportLogFile.getAbsolutePath());

					if (!pendingFiles.contains(reportLogFile.getName())) {
						try {
							Properties properties = new Properties();
							FileInputStream in = new FileInputStream(reportLogFile);
							try {
								properties.load(in);
							} finally {
								in.close();
							}
							String statistics_content = properties
									.getProperty("statistics_content");

							// An unreadable or unparsable file is deleted and counted as answered
							// in the catch below.
							JSONObject json = new JSONObject(statistics_content);
							onBeforeUpload(json);
							// writeIfFailed is false: a failed retry keeps its existing file
							// instead of writing a new one.
							sendRequest(json,
									new ReportSuccessListener(this, reportLogFile),
									new ReportFailureListener(this, reportLogFile),
									false);
							pendingFiles.add(reportLogFile.getName());

						} catch (Exception e) {
							Logger.error("AbstractStatistics", "an error occured while reading report file...", e);
							reportLogFile.delete();
							pendingFiles.remove(reportLogFile.getName());
							if (pendingCount.decrementAndGet() == 0) {
								uploading.set(false);
							}
						}
					}
				}
			} else {
				// No files to send, so the pass ends at once.
				uploading.set(false);
			}
		}
	}

	/**
	 * 创建上传的json对象
	 */
	protected abstract JSONObject createJsonObject();
	
	/**
	 * Stores the current properties in a new file sta-<millis><suffix> and returns its name, or
	 * null if writing fails.
	 */
	final String writeReportFile() {
		String fileName = null;
		try {
			fileName = "sta-" + System.currentTimeMillis() + getFileSuffix();
			Logger.debug("AbstractStatistics", "fileName = " + fileName);
			Context ctx = context;
			File reportLogFile = new File(ctx.getFilesDir(), fileName);
			FileOutputStream out = new FileOutputStream(reportLogFile.getAbsolutePath());

			properties.store(out, "");
			out.flush();
			out.close();
		} catch (Exception e) {
			Logger.error("AbstractStatistics", "an error occured while writing report file...", e);
			fileName = null;
		}
		return fileName;
	}

	/**
	 * 获取本地文件的后缀名
	 */
	protected abstract String getFileSuffix();

	/**
	 * 发起网络请求
	 */
	private void sendRequest(JSONObject json, Listener responseListener, ErrorListener errorListener,
			boolean writeIfFailed) {
		// The wrappers log each outcome, write a retry file when asked, then forward to the given
		// listeners, which may be null.
		StringRequest request = new StatisticsRequest(
				this, url,
				new ResponseLogListener(this, responseListener),
				new ReportErrorListener(this, writeIfFailed, errorListener),
				json);
		// 将请求加入全局队列中
		RequestQueueHolder.getInstance();
		RequestQueueHolder.addRequest(request);
	}
	
	/**
	 * Hook run on each reloaded payload before it is re-posted; the base does nothing.
	 */
	protected void onBeforeUpload(JSONObject json) {
		// do nothing - leave for subclass
	}
	

	// 上传统计数据Url
	private String url;
}
