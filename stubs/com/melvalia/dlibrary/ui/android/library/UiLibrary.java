package com.melvalia.dlibrary.ui.android.library;

import android.content.Context;

import com.melvalia.dlibrary.data.prefs.BooleanPref;

/**
 * Stand-in for the maker's dlibrary (not to be had): the fast-input tip flag kept in preferences.
 */
public class UiLibrary {
    public final BooleanPref fastInputTip;

    public UiLibrary(Context context) {
        fastInputTip = new BooleanPref(context, "dl_ui_fast_input_tip", true);
    }
}
