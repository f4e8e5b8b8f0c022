/*
 * Receives the online theme list requested by OnlineTabClickListener. On success it removes the
 * spinner and parses the JSON. It then merges the network themes with the installed list into
 * recommendedThemes, applies the default theme states, and asks RefreshHandler to rebuild the
 * view. On error it removes the spinner and may show the no-network panel. All view changes are
 * posted to the selector's handler instead of being made in the callback.
 */
package com.melvalia.inputmethod.keyboard.theme;

import com.melvalia.inputmethod.settings.callback.JsonCallback;
import com.melvalia.inputmethod.settings.data.ThemeParser;
import com.melvalia.inputmethod.settings.data.ThemeRepository;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.settings.ui.bean.ThemeResult;

import java.util.List;

import org.json.JSONObject;

final class ThemeListCallback extends JsonCallback {
    /**
     * The last response processed. A response equal to it, per JSONObject.equals, is skipped so
     * the same data is not merged twice.
     */
    private JSONObject jsonCache;
    final OnlineTabClickListener owner;

    ThemeListCallback(OnlineTabClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object obj) {
        JSONObject e = (JSONObject) obj;
        // The spinner is removed on every success, even when the response is then skipped or fails
        // to parse.
        owner.owner.handler.post(new RemoveProgressTask(this));
        if (this.jsonCache == null || !this.jsonCache.equals(e)) {
            this.jsonCache = e;
            if (e != null) {
                ThemeResult result = ThemeParser.parse(e);
                if (result != null) {
                    owner.owner.networkThemes = result.themeList;
                    // A missing or empty network list leaves recommendedThemes as it was and
                    // queues no refresh.
                    if (owner.owner.networkThemes != null && owner.owner.networkThemes.size() > 0) {
                        owner.owner.recommendedThemes = ThemeRepository.mergeThemes(owner.owner.themeList, owner.owner.networkThemes);
                        List<ThemeBean> defaultThemes = ThemeRepository.getRecommendedThemes();
                        ThemeRepository.applyThemeStates(owner.owner.recommendedThemes, defaultThemes);
                        // Any queued refresh is dropped before a new one is sent, so at most one
                        // rebuild is pending.
                        owner.owner.handler.removeMessages(1);
                        owner.owner.handler.sendMessage(owner.owner.handler.obtainMessage(1));
                    }
                }
            }
        }
    }

    @Override
    public final void onError() {
        owner.owner.handler.post(new HideProgressTask(this));
        // localMode is read when the error arrives. If the user has gone back to the local tab, or
        // online themes from an earlier response are still held, the no-network panel stays
        // hidden.
        if (!owner.owner.localMode && (owner.owner.networkThemes == null || owner.owner.networkThemes.size() <= 0)) {
            owner.owner.handler.post(new ShowNoNetTask(this));
        }
    }
}
