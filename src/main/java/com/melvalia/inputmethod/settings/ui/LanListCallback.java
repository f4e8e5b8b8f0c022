package com.melvalia.inputmethod.settings.ui;

import android.view.View;

import com.melvalia.inputmethod.settings.callback.JsonCallback;

import org.json.JSONObject;

/**
 * The server's language list, or the network tips when it can't be had.
 */
final class LanListCallback extends JsonCallback<JSONObject> {
    final SettingLanActivity owner;

    LanListCallback(SettingLanActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject result) {
        SettingLanActivity.onLanListLoaded(owner, result);
    }

    @Override
    public void onError() {
        owner.progressBar.setVisibility(View.GONE);
        owner.networkTipsView.setVisibility(View.VISIBLE);
    }
}
