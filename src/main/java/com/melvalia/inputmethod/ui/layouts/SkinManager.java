package com.melvalia.inputmethod.ui.layouts;

import android.content.Context;

import com.melvalia.inputmethod.AppContext;

import java.util.Observable;

/**
 * The current skin: what the keyboard's views draw from. Observers are told when it changes.
 */
public class SkinManager extends Observable {

    public static Context getContext() {
        return AppContext.getInstance();
    }
}
