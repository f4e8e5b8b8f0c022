package com.melvalia.dlibrary.data.cache;

import android.content.Context;

import com.melvalia.dlibrary.data.prefs.BooleanPref;

/**
 * Stand-in for the maker's dlibrary (not to be had): a one-time tip flag kept in preferences.
 */
public class ResourceCache extends BooleanPref {
    public ResourceCache(Context context, String key) {
        super(context, key, true);
    }
}
