/*
 * Handles the emoji list JSON response. A code other than "0", or a missing data array, fails the
 * manager's callback. Otherwise the first element of data supplies the version and fileUrl for an
 * EmojiBean. That bean goes to EmojiManager.download with the same callback, which starts the
 * archive download.
 */
package com.melvalia.inputmethod.expression.emoji;

import android.text.TextUtils;

import com.android.volley.Response.Listener;
import com.melvalia.inputmethod.util.Logger;
import com.melvalia.inputmethod.settings.ui.bean.EmojiBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EmojiListCallback implements Listener {
	final EmojiManager manager;

	EmojiListCallback(EmojiManager emojiManager) {
		this.manager = emojiManager;
	}

	@Override
	public final void onResponse(Object response) {
		EmojiBean emojiBean;
		JSONArray jsonArray;
		JSONObject responseJson = (JSONObject) response;
		String code = responseJson.optString("code");
		// An absent code comes back from optString as an empty string and is treated as a failure.
		if ((TextUtils.isEmpty(code)) || (!"0".equals(code))) {
			if (manager.callback != null) {
				manager.callback.onFailure(null,
						"downloadEmoji() -> response return failure");
			}

		} else {
			jsonArray = responseJson.optJSONArray("data");

			if (jsonArray == null) {
				Logger.debug("EmojiManager",
						"downloadEmoji() -> data is null");
				if (manager.callback != null) {
					manager.callback.onFailure(null,
							"downloadEmoji() -> data is null");
				}
			} else {
				try {
					// Only element 0 is used; an empty array makes get throw JSONException, which
					// is reported as a parse failure.
					JSONObject jsonObject = (JSONObject) jsonArray.get(0);
					emojiBean = new EmojiBean();
					emojiBean.version = jsonObject.optString("version");
					emojiBean.fileUrl = jsonObject.optString("fileUrl");
					EmojiManager.download(manager, emojiBean, manager.callback);
				} catch (JSONException e) {
					if (manager.callback != null) {
						manager.callback
								.onFailure(
										null,
										"downloadEmoji() -> parser json failure : e = "
												+ e.getLocalizedMessage());
					}
					return;
				}
			}
		}

	}
}
