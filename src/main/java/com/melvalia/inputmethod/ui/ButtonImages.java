/*
 * Loads the skin images for a fixed set of toolbar buttons from a skin config and keeps them in
 * integer-keyed maps. The constructor fills the icon map and the background map once, and leaves
 * the label map empty. getIcon reads a stored icon, while getIconOrLoad first asks SkinManager to
 * reload the skin when the key is missing. release empties and drops all three maps, and after
 * that both getters return null.
 */
package com.melvalia.inputmethod.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.melvalia.inputmethod.ui.layouts.SkinManager;
import com.melvalia.inputmethod.util.IniConfig;

public final class ButtonImages {
	private static String buttonImageName;
	private SparseArray<Drawable> backgrounds;
	private SparseArray<Drawable> icons;
	private SparseArray<String> labels;
	
	/**
	 * Returns null after release, and also for any key that was never put in the map.
	 */
	public final Drawable getIcon(Integer key) {
		Drawable drawable;
		if (this.icons == null) {
			drawable = null;
		} else {
			drawable = this.icons.get(key.intValue());
		}
		return drawable;
	}
	
	/**
	 * On a miss, SkinManager.load() runs and then the key is looked up again in this object's map,
	 * so the result is still null unless that map gained the entry. When the map has been
	 * released, no load is attempted.
	 */
	public final Drawable getIconOrLoad(Integer key, Context context) {
		Drawable drawable;
		
		if (this.icons == null) {
			drawable = null;
		} else {
			if (this.icons.get(key.intValue()) == null) {
				SkinManager.getInstance(context).load();
			}
			drawable = this.icons.get(key.intValue());
		}
		return drawable;
	}

	/**
	 * Each map is cleared before its reference is dropped, so code that still holds the map sees
	 * it empty instead of stale.
	 */
	public final void release() {
		if (this.icons != null) {
			this.icons.clear();
			this.icons = null;
		}
		if (this.backgrounds != null) {
			this.backgrounds.clear();
			this.backgrounds = null;
		}
		if (this.labels != null) {
			this.labels.clear();
			this.labels = null;
		}
	}

	static {
		buttonImageName = "ButtonImage";
	}

	/**
	 * Makes five icon puts (close, logo, back, left, right) and four background puts (close, left,
	 * right, fading). Backgrounds use the uncached loader, so each new instance reads fresh
	 * drawables. A later put with the same ButtonIds key would replace an earlier one.
	 */
	public ButtonImages(IniConfig config) {
		
		if (this.icons == null) {
			this.icons = new SparseArray<Drawable>();
		}
		this.icons.clear();
		
		//close
		this.icons.put(ButtonIds.CLOSE, ThemeUtils.getSkinDrawable(config, "Button_Close", "ICON"));	
		
		this.icons.put(ButtonIds.LOGO, ThemeUtils.getSkinDrawable(config, "IME_Function_Logo", "ICON"));	
		
		this.icons.put(ButtonIds.BACK, ThemeUtils.getSkinDrawable(config, "IME_Function_Back", "ICON"));	
		this.icons.put(ButtonIds.LEFT, ThemeUtils.getSkinDrawable(config, "Button_Left", "ICON"));
		this.icons.put(ButtonIds.RIGHT, ThemeUtils.getSkinDrawable(config, "Button_Right", "ICON"));
		if (this.backgrounds == null) {
			this.backgrounds = new SparseArray();
		}
		this.backgrounds.clear();
		this.backgrounds.put(ButtonIds.CLOSE, ThemeUtils.getBgImageUncached(config, "Button_Close"));
		this.backgrounds.put(ButtonIds.LEFT, ThemeUtils.getBgImageUncached(config, "Button_Left"));
		this.backgrounds.put(ButtonIds.RIGHT, ThemeUtils.getBgImageUncached(config, "Button_Right"));	
		this.backgrounds.put(ButtonIds.FADING, ThemeUtils.getBgImageUncached(config, "Button_Fadding"));
		if (this.labels == null) {
			this.labels = new SparseArray();
		}
		this.labels.clear();
	}
}
