package com.melvalia.dlibrary.core.cache;

import android.content.Context;

import com.melvalia.dlibrary.data.prefs.BooleanPref;

/**
 * Stand-in for the maker's dlibrary (not to be had): whether the swipe preview is shown, kept in
 * preferences.
 */
public class ResourceCache extends BooleanPref {
    public ResourceCache(Context context) {
        super(context, "dl_preview_enabled", true);
    }

    public boolean isPreviewEnabled() {
        return isEnabled();
    }
}
