package com.melvalia.dlibrary.ui.android.library;

import android.content.Context;

import com.melvalia.dlibrary.data.prefs.BooleanPref;

/**
 * Stand-in for the maker's dlibrary (not to be had): the fast-input prompt's flags kept in preferences.
 */
public class UiLibrary {
    public final BooleanPref fastInputTip;
    public final BooleanPref fastInputAdd;

    public UiLibrary(Context context) {
        fastInputTip = new BooleanPref(context, "dl_ui_fast_input_tip", true);
        fastInputAdd = new BooleanPref(context, "dl_ui_fast_input_add", false);
    }
}
