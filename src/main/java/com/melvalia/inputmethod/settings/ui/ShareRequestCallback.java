/*
 * Receives the server's share config: on success it sends the "link" value as plain text through
 * an ACTION_SEND intent pinned to one package; when the request fails it shows the network tip
 * toast instead.
 */
package com.melvalia.inputmethod.settings.ui;

import android.content.Intent;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.settings.callback.JsonCallback;
import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;

import org.json.JSONObject;

/**
 * Shares the link from the server's share config through the Facebook app.
 */
final class ShareRequestCallback extends JsonCallback<JSONObject> {
    final SettingOneActivity activity;

    ShareRequestCallback(SettingOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject config) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, config.optString("link"));
        // setPackage limits delivery to that single app, so no chooser is shown.
        intent.setPackage("com.facebook.katana");
        activity.startActivity(intent);
    }

    @Override
    public void onError() {
        ToastUtils.show(activity, R.string.network_disable_tips);
    }
}
