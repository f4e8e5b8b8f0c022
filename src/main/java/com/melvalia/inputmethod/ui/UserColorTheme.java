/*
 * Holds the user-color overrides of the current theme in a singleton map. load reads the
 * User_Color section of res/phoneTheme.ini under themeQCustomDir, using as keys the String values
 * of the public fields of INIKeyCode$UserColor. For the default theme, or when the file cannot be
 * loaded, the map stays empty. getColor returns Integer.MIN_VALUE for any color that is absent or
 * unset.
 */
package com.melvalia.inputmethod.ui;

import android.text.TextUtils;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.ui.layouts.ResourceManager;
import com.melvalia.inputmethod.ui.layouts.ThemeManager;
import com.melvalia.inputmethod.util.IniConfig;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class UserColorTheme {
    private HashMap<String, Integer> colors;
    private static UserColorTheme instance;
    private ResourceManager themeFiles;

    /**
     * Integer.MIN_VALUE means "no override". A parsed color of 0x80000000 (alpha 128, black)
     * equals that value and reads as unset.
     */
    public final int getColor(String key) {
        int color;
        Integer colorObj = (Integer) this.colors.get(key);
        if (colorObj == null) {
            color = Integer.MIN_VALUE;
        } else {
            color = colorObj.intValue();
        }
        return color;
    }

    public UserColorTheme() {
        this.colors = new HashMap();
        this.themeFiles = ResourceManager.getInstance();
        load();
    }

    public final void load() {
        // Clearing first means a reload after a theme change never keeps colors from the previous
        // theme.
        this.colors.clear();
        AppSettings.getInstance();
        if (! "default_theme".equals(AppSettings.getThemeType())) {
	        String themePath = ScreenConfig.themeQCustomDir + "/res/phoneTheme.ini";
	        IniConfig themeIni = this.themeFiles.loadConfig(themePath);
	        if (themeIni != null) {
	            Field[] themeColors = INIKeyCode$UserColor.class.getFields();
	            int colorCnt;
	            Field color;
	            String name;
	            String value;
	            Integer colorValue;
	            if (themeColors != null) {
	                colorCnt = themeColors.length;
	                for (int i = 0; i < colorCnt; i++) {
	                    color = themeColors[i];
	                    if (!TextUtils.isEmpty(color.getName())) {
	                        try {
	                            name = (String) color.get(null);
	                            value = ThemeUtils.getString(themeIni, "User_Color", name, null);
	                            // A key the theme lacks is stored as MIN_VALUE, so getColor gives
	                            // the same answer as for a name that was never loaded.
	                            if (value == null) {
	                                colorValue = Integer.valueOf(Integer.MIN_VALUE);
	                            } else {
	                                colorValue = Integer.valueOf(ThemeManager.parseColor(value));
	                            }
	                            this.colors.put(name, colorValue);
	                        } catch (IllegalAccessException e) {
	                            e.printStackTrace();
	                        } catch (IllegalArgumentException e2) {
	                            e2.printStackTrace();
	                        }
	                    }
	                }
	            }
	        }
        }
    }

    /**
     * The constructor calls load, so the first call reads the theme file. Later calls reuse the
     * map until load is called again.
     */
    public static UserColorTheme getInstance() {
        if (instance == null) {
            instance = new UserColorTheme();
        }
        return instance;
    }
}
