/*
 * Singleton reporter whose payload is the device hash with functionType 1; upload sends it at
 * once, and a failed send is stored with the .facebar suffix for a retry.
 */
package com.melvalia.inputmethod.report;

import android.content.Context;

import com.melvalia.inputmethod.AppConstants;
import com.melvalia.inputmethod.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class FaceBarStatistics extends AbstractStatistics {

	private static FaceBarStatistics instance;

	/**
	 * Created lazily on the first call; later calls return the same instance regardless of the
	 * context passed.
	 */
	public static FaceBarStatistics getInstance(Context ctx) {
		if (instance == null) {
			instance = new FaceBarStatistics(ctx, AppConstants.FACEBAR_URL);
		}
		return instance;
	}

	private FaceBarStatistics(Context ctx, String url) {
		super(ctx, url);
	}

	@Override
	protected final JSONObject createJsonObject() {
		Map<String, Object> statisticsMap = new HashMap<String, Object>();
		statisticsMap.put("terminalId", DeviceUtils.getDeviceHash());
		statisticsMap.put("functionType", 1);
		return new JSONObject(statisticsMap);
	}

	@Override
	protected final String getFileSuffix() {
		return ".facebar";
	}

	public final void upload() {
		uploadCurrent();
	}

}
