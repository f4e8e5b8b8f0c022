/*
 * Receives the theme list request: a success is parsed by ThemeParser and handed to
 * RecommendThemeFragment.postThemeResult, and a failure runs ThemeResultTask with a null result.
 */
package com.melvalia.inputmethod.settings.ui;

import com.melvalia.inputmethod.settings.callback.JsonCallback;
import com.melvalia.inputmethod.settings.data.ThemeParser;

import org.json.JSONObject;

final class ThemeResultCallback extends JsonCallback<JSONObject> {
    final RecommendThemeFragment fragment;

    ThemeResultCallback(RecommendThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject result) {
        RecommendThemeFragment.postThemeResult(fragment, ThemeParser.parse(result));
    }

    /**
     * No list: the network tip shows in place of the spinner.
     */
    @Override
    public void onError() {
        // getActivity() is null once the fragment is detached; then nothing runs and the spinner
        // is left as it is.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ThemeResultTask(fragment, null));
        }
    }
}
