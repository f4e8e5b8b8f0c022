/*
 * Singleton reporter sending device hash, app version, channel, language and keyboard number, at
 * most once per day for each language and keyboard pair. Failed sends are kept with the .keyboard
 * suffix.
 */
package com.melvalia.inputmethod.report;

import android.content.Context;

import com.melvalia.inputmethod.AppConstants;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.util.DateUtils;
import com.melvalia.inputmethod.util.DeviceUtils;
import com.hitap.inputmethod.indic.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyboardStatistics extends AbstractStatistics {

	private String lang;
	/**
	 * Set by uploadDaily, together with lang, before createJsonObject reads it.
	 */
	private int keyboard;
	
	private static KeyboardStatistics instance;

	public static KeyboardStatistics getInstance(Context ctx) {
		if (instance == null) {
			instance = new KeyboardStatistics(ctx, AppConstants.KEYBOARD_URL);
		}
		return instance;
	}

	private KeyboardStatistics(Context ctx, String url) {
		super(ctx, url);
	}
	
	@Override
	protected final JSONObject createJsonObject() {
		String terminalId = DeviceUtils.getDeviceHash();
		String appVersion = DeviceUtils.getAppVersionName(context);
		String channel = DeviceUtils.getChannel(context);
		JSONObject json = new JSONObject();
		try {
			json.put("terminalId", terminalId);
			json.put("versionName", appVersion);
			json.put("channelId", channel);
			json.put("lang", lang);
			json.put("keyboard", keyboard);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected final String getFileSuffix() {
		return ".keyboard";
	}
	
	public final void uploadDaily(String lang, int keyboard) {
		this.lang = lang;
		this.keyboard = keyboard;
		AppSettings.getInstance();
		// The preference key is formatted with lang and keyboard, so each pair keeps its own
		// last-check date.
		String key = context.getString(R.string.pref_keyboard_last_upload_check, lang, keyboard);
		// The default date differs from any current day, so the first call for a pair uploads.
		String lastCheckTime = AppSettings.getStringPref(key , "2000-1-1");
		String today = DateUtils.today();
		
		if (DateUtils.isDifferentDay(today, lastCheckTime)) {
			// The date is recorded before uploading, so a failed send is not retried by this
			// method that day; the saved report file covers it.
			AppSettings.setStringPref(key, today);	// record today's check time
			
			// do upload
			uploadCurrent();
		}
	}

}
