package com.melvalia.dlibrary.ui.android.library;

import android.content.Context;

import com.melvalia.dlibrary.core.cache.ResourceCache;
import com.melvalia.dlibrary.data.prefs.BooleanPref;

/**
 * Stand-in for the maker's dlibrary (not to be had): keyboard options, each one kept in
 * preferences.
 */
public class AppConfig {
    public final BooleanPref emojiFastInput;
    public final BooleanPref keyPopup;
    public final ResourceCache resourceCache;

    public AppConfig(Context context) {
        emojiFastInput = new BooleanPref(context, "dl_emoji_fast_input", true);
        keyPopup = new BooleanPref(context, "dl_key_popup", true);
        resourceCache = new ResourceCache(context);
    }
}
