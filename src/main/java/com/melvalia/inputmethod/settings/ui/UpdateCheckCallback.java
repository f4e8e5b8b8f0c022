package com.melvalia.inputmethod.settings.ui;

import android.content.Intent;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.settings.callback.JsonCallback;
import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;
import com.melvalia.inputmethod.util.AppUtils;
import com.melvalia.inputmethod.util.Logger;

import org.json.JSONObject;

/**
 * When the server names a newer version, it is fetched the way an update notification asks:
 * "data" holds versionCode, channel (1 download, 2 store) and url; else the user hears there is none.
 */
final class UpdateCheckCallback extends JsonCallback<JSONObject> {
    final SettingOneActivity activity;

    UpdateCheckCallback(SettingOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data != null && data.optInt("versionCode") > AppUtils.getVersionCode(activity) && !activity.destroyed) {
            Intent intent = new Intent();
            intent.putExtra("update_channel", data.optInt("channel"));
            intent.putExtra("update_url", data.optString("url", null));
            activity.handleUpdateIntent(intent);
        } else if (data != null && !activity.destroyed) {
            ToastUtils.show(activity, R.string.update_none);
        }
    }

    @Override
    public void onError() {
        Logger.debug("SettingOneActivity", "update check failed");
    }
}
