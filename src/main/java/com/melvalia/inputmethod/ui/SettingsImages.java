package com.melvalia.inputmethod.ui;

import android.graphics.drawable.Drawable;

/**
 * Container class for Settings related drawables
 * 
 * Can be freed using the reset() method
 *
 */
public class SettingsImages 
{
	private static String settingsImageName = "SettingsImage";
	
	private Drawable[] drawables;
	private Drawable[] altDrawables;
	private String[] labels;
	private boolean loaded;
	
	/**
	 * Drops the drawable, alternate drawable and label arrays so they can be garbage collected.
	 */
	public final void reset() {
		drawables = null;
		altDrawables = null;
		labels = null;
		loaded = false;
	}
}
