package com.melvalia.dlibrary.data.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stand-in for the maker's dlibrary (not to be had): one boolean setting kept in the default
 * SharedPreferences, under the names its callers use (get/set, isEnabled/setEnabled).
 */
public class BooleanPref {
    private final Context context;
    private final String key;
    private final boolean defaultValue;

    public BooleanPref(Context context, String key, boolean defaultValue) {
        this.context = context;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public boolean get() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public void set(boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public boolean isEnabled() {
        return get();
    }

    public void setEnabled(boolean value) {
        set(value);
    }
}
