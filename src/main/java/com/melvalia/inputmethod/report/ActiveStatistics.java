/*
 * Singleton reporter whose payload records a step number with device hash, time, OS, resolution,
 * SIM country, model and app version. reportStep stores the step and uploads at once; failed
 * uploads are saved with the .active suffix for a later retry.
 */
package com.melvalia.inputmethod.report;

import android.content.Context;

import com.melvalia.inputmethod.AppConstants;
import com.melvalia.inputmethod.util.DateUtils;
import com.melvalia.inputmethod.util.DeviceUtils;

import org.json.JSONObject;

/**
 * 启动日志上传记录
 */
public final class ActiveStatistics extends AbstractStatistics{

	/**
	 * Read by createJsonObject, so it must be set before uploadCurrent runs, as reportStep does.
	 */
	private int step;
	
	private static ActiveStatistics instance;

	/**
	 * Created lazily on the first call; later calls ignore the context passed.
	 */
	public static ActiveStatistics getInstance(Context ctx) {
		if (instance == null) {
			instance = new ActiveStatistics(ctx, AppConstants.ACTIVE_URL);
		}
		return instance;
	}

	private ActiveStatistics(Context ctx, String url) {
		super(ctx, url);
	}
	
	@Override
	protected final JSONObject createJsonObject() {
		// 1 设备ID deviceid
		String terminalId = DeviceUtils.getDeviceHash();
		// 2 步骤step
		String stepStr = String.valueOf(step);
		// 3 统计时间 statTime
		String statTime = DateUtils
				.formatNow("yyyy-MM-dd HH:mm:ss");
		// 4 系统版本os
		String os = DeviceUtils.getOsVersion();
		// 5 分辨率resolution
		String resolution = DeviceUtils.getScreenResolution(context);
		// 6 运营商nation
		String nation = DeviceUtils.getSimCountry(context);
		// 7 设备类型type
		String type = DeviceUtils.getDeviceModel();
		// 8 输入法版本
		String currentVerName = DeviceUtils.getAppVersionName(context);

		final String systype = "Android";
		// If a put throws, the partly filled object is still returned rather than null.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("terminalId", terminalId);
			jsonObject.put("step", stepStr);
			jsonObject.put("statTime", statTime);
			jsonObject.put("systype", systype);
			jsonObject.put("os", os);
			jsonObject.put("resolution", resolution);
			jsonObject.put("nation", nation);
			jsonObject.put("type", type);
			jsonObject.put("versionName", currentVerName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	protected final String getFileSuffix() {
		return ".active";
	}

	/**
	 * 上传步骤
	 */
	public final void reportStep(int step) {
		this.step = step;
		uploadCurrent();
	}
	
	
}
