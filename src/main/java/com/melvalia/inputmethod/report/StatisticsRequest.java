package com.melvalia.inputmethod.report;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.melvalia.inputmethod.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley POST request whose body is a single form field, content, holding the encrypted JSON
 * payload.
 */
final class StatisticsRequest extends StringRequest {

	final AbstractStatistics statistics;
	final JSONObject json;
	
	StatisticsRequest(AbstractStatistics statistics, String url, Listener listener,
			ErrorListener errorListener, JSONObject json) {
		// POST, so that getParams (the encrypted content) is sent.
		super(Method.POST, url, listener, errorListener);
		this.statistics = statistics;
		this.json = json;
	}
	
	@Override
	protected final Map<String, String> getParams() {

		// The payload is serialized when Volley asks for the body, not at construction; if
		// encryption throws, the map stays empty and the POST carries no content field.
		Map<String, String> paramsMap = new HashMap<String, String>();

		try {
				String encrytString = EncryptUtil.encrypt(json.toString(),"<statistics-key>");
				paramsMap.put("content", encrytString);
				Logger.verbose("AbstractStatistics",
						   "encrytString:" + encrytString);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return paramsMap;
	}
}
