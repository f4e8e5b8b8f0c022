package com.melvalia.dlibrary.ui.android.library;

import android.content.Context;

import com.melvalia.dlibrary.data.prefs.BooleanPref;

/**
 * Stand-in for the maker's dlibrary (not to be had): keyboard resize flags kept in preferences.
 */
public class LibraryConfig {
    public final BooleanPref keyboardAdjust;
    public final BooleanPref resizeGuide;

    public LibraryConfig(Context context) {
        keyboardAdjust = new BooleanPref(context, "dl_keyboard_adjust", false);
        resizeGuide = new BooleanPref(context, "dl_resize_guide", true);
    }
}
