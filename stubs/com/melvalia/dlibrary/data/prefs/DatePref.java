package com.melvalia.dlibrary.data.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stand-in for the maker's dlibrary (not to be had): a date text kept in the default
 * SharedPreferences under one key.
 */
public class DatePref {
    private final Context context;
    private final String key;

    public DatePref(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public String getValue() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public void setValue(String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
