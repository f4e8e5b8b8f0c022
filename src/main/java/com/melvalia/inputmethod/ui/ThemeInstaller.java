/*
 * Recolors skin image files after a theme is installed, using two INI files under
 * ScreenConfig.themeQCustomDir. res/phoneTheme.ini lists skin names under Images_Render/IMAGES.
 * For each name, COLOR comes from phoneTheme.ini, or from theme_config.ini when empty, and the
 * image list comes from theme_config.ini. Those files in skinDir are tinted through IconCache.
 * Errors are printed and do not stop the run, and timing is logged only when
 * DebugTimer.enabledFlag equals "true".
 */
package com.melvalia.inputmethod.ui;

import android.text.TextUtils;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.ui.layouts.ThemeManager;
import com.melvalia.inputmethod.util.DebugTimer;
import com.melvalia.inputmethod.util.IniConfig;
import com.melvalia.inputmethod.util.IniFiles;

import java.io.File;
import java.io.FileNotFoundException;

public final class ThemeInstaller {
    private static ThemeInstaller instance;

    /**
     * Created on the first call; installSkinTheme2 is static and does not need this instance.
     */
    public static ThemeInstaller getInstance() {
        if (instance == null) {
            instance = new ThemeInstaller();
        }
        return instance;
    }

    public static void installSkinTheme2(String skinDir) {
    	DebugTimer t = null;
        String debug = DebugTimer.enabledFlag;
        if ("true".equals(debug)) {
            t = new DebugTimer("installSkinTheme");
            t.start();
        }
        try {
        	IniConfig phoneTheme = loadThemeFile(ScreenConfig.themeQCustomDir + "res/phoneTheme.ini");
        	IniConfig themeConfig = loadThemeFile(ScreenConfig.themeQCustomDir + "layout/theme_config.ini");
        	if (phoneTheme != null) {
        		String skinList = ThemeUtils.getString(phoneTheme, "Images_Render", "IMAGES", null);
        		if (skinList != null) {
        			// Names are used exactly as split, with no trimming: "A,B" gives the two names
        			// "A" and "B".
        			String[] skinArray = skinList.split(",");
	
        			int skinCount = skinArray.length;
	        		for (int i = 0; i < skinCount; i++) {
	        			String skinName = skinArray[i];
	        			String color = ThemeUtils.getString(phoneTheme, skinName, "COLOR", null);
	        			if (TextUtils.isEmpty(color)) {
	        				color = ThemeUtils.getString(themeConfig, skinName, "COLOR", null);
	        			}
	        			String images = ThemeUtils.getString(themeConfig, skinName, "IMAGES", null);
	        			// A skin is skipped when either its color or its image list is missing.
	        			if (color != null && images != null) {
	        				String[] imagesArray = images.split(",");
	        	            try {
	        	            	int tintColor = ThemeManager.parseColor(color);
	        	            	// skinDir is passed as both the source and the target directory.
	        	            	IconCache.tintFiles(skinDir, skinDir, imagesArray, tintColor);
	        	            } catch (FileNotFoundException ex) {
	        	                ex.printStackTrace();
	        	            } catch (Exception ex) {
	        	                ex.printStackTrace();
	        	            }
	        			}	        			
	        		}
        		}
        	}
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (t != null) {
        	t.logElapsed("ThemeInstallService -> installSkinTheme() -> renderImages");
        }
    }
    
    /**
     * Returns null for a missing file, and the callers check for that instead of calling the
     * loader on an absent path.
     */
    private static IniConfig loadThemeFile(String themePath) {
        File themeFile = new File(themePath);
        if (! themeFile.exists()) {
            return null;
        }
        return IniFiles.load(themePath.toString());
    }
}
