/*
 * Loads the function-bar icons of a skin when the object is built. There are two fixed five-entry
 * arrays, state icons and plain fallback images, in the same order: expression, symbol, skins,
 * settings, third. There is also a six-entry settings array. A case-insensitive cache is filled by
 * reflecting over the public fields of INIKeyCode$Images, where each field's String value names an
 * image. release drops the two five-entry arrays and sets the disabled flag, but the cache and the
 * settings icons stay readable.
 */
package com.melvalia.inputmethod.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.melvalia.inputmethod.util.IniConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class FunctionIcons {
	private boolean disabled = false;
	private Drawable[] fallbackIcons;
	private Drawable[] icons;
	private Map<String, Drawable> imageCache;
	private static String tag = "IMEFunctionImage";
	private Drawable[] settingIcons;

	/**
	 * The index follows the constructor order from 0 (expression) to 4 (third). It must not be
	 * called after release, because icons is then null.
	 */
	public final Drawable getIcon(int index) {
		return icons[index];
	}

	public final boolean isDisabled() {
		return disabled;
	}

	public final void release() {
		this.icons = null;
		this.fallbackIcons = null;
		this.disabled = true;
	}

	public FunctionIcons(IniConfig config) {
		this.disabled = false;
		this.imageCache = new HashMap<String, Drawable>();
		this.icons = new Drawable[]{ThemeUtils.getStateDrawable(config, "IME_Function_Expression", "ICONS"), ThemeUtils.getStateDrawable(config, "IME_Function_Symbol", "ICONS"), ThemeUtils.getStateDrawable(config, "IME_Function_Skins", "ICONS"), ThemeUtils.getStateDrawable(config, "IME_Function_Settings", "ICONS"), ThemeUtils.getStateDrawable(config, "IME_Function_Third", "ICONS")};
		this.fallbackIcons = new Drawable[]{ThemeUtils.getBgImageUncached(config, "IME_Function_Expression"), ThemeUtils.getBgImageUncached(config, "IME_Function_Symbol"), ThemeUtils.getBgImageUncached(config, "IME_Function_Skins"), ThemeUtils.getBgImageUncached(config, "IME_Function_Settings"), ThemeUtils.getBgImageUncached(config, "IME_Function_Third")};
		// Only the value of each field is used as the image name, read with get(null), so these
		// fields are expected to be static String constants.
		Field[] imageFields = INIKeyCode$Images.class.getFields();
		if (imageFields != null) {
			int fieldLen = imageFields.length;
			for (int i = 0; i < fieldLen; i++) {
				Field imageField = imageFields[i];
				if (!TextUtils.isEmpty(imageField.getName())) {
					try {
						String imageName = (String) imageField.get(null);
						if (!TextUtils.isEmpty(imageName)) {
							// Locale.US makes the lowercasing independent of the device locale, so
							// the key matches the one built in getImage.
							String mapKey = imageName.toLowerCase(Locale.US);
							Drawable drawable = null;
							try {
								// A failure in the default loader is caught and printed, so one
								// bad image does not abort the whole constructor. The code then
								// falls back to the skin config.
								drawable = ThemeUtils.loadStateDrawableDefault(imageName);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							Map<String, Drawable> map = this.imageCache;
							if (drawable == null) {
								drawable = ThemeUtils.getStateDrawable(config, imageName, "ICONS");
							}
							// The entry is stored even when both loaders return null, and getImage
							// then returns null just as for an unknown name.
							map.put(mapKey, drawable);
						}
					} catch (IllegalAccessException e2) {
						e2.printStackTrace();
					} catch (IllegalArgumentException e3) {
						e3.printStackTrace();
					}
				}
			}
		}
		this.settingIcons = new Drawable[]{
		ThemeUtils.getStateDrawable(config, "IME_Function_Setting_Volume", "ICONS"), 
		ThemeUtils.getStateDrawable(config, "IME_Function_Setting_Adjust_Keyboard", "ICONS"), 
		ThemeUtils.getStateDrawable(config, "IME_Function_Setting_More", "ICONS"), 
		ThemeUtils.getStateDrawable(config, "IME_Function_Setting_Language", "ICONS"), 
		ThemeUtils.getStateDrawable(config, "IME_Function_Setting_Fly_Word", "ICONS"), 
		ThemeUtils.getStateDrawable(config, "IME_Function_Setting_Association", "ICONS")};
	}

	/**
	 * Lookup ignores case because keys were stored in lowercase. A null or empty key skips the
	 * lowercasing and finds nothing, since no such key is ever stored.
	 */
	public final Drawable getImage(String key) {
		Drawable drawable = null;
		if (!TextUtils.isEmpty(key)) {
			key = key.toLowerCase(Locale.US);
		}
		if (this.imageCache != null) {
			drawable = this.imageCache.get(key);
			if (drawable != null) {
				return drawable;
			}
		}
		return drawable;
	}

	/**
	 * Returns the internal array itself, in the order volume, adjust keyboard, more, language, fly
	 * word, association.
	 */
	public final Drawable[] getSettingIcons() {
		return this.settingIcons;
	}
}
