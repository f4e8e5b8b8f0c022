package com.melvalia.inputmethod.ui.layouts;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.settings.ThemeConstants;
import com.melvalia.inputmethod.util.IniConfig;
import com.melvalia.inputmethod.util.IniFiles;

import java.io.File;

/**
 * Where the theme in use lies: the installed theme (.theme/Q_custom/) once there is one, else the
 * base theme (.theme/Q/).
 */
public class ResourceManager {
    private static ResourceManager instance;

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * Names the skin in use, so cached styles of one skin are not taken for another's.
     */
    public static String getSkinKey() {
        return getResourceDir() + getSkinType();
    }

    /**
     * The base theme is in use: no theme has been installed.
     */
    public boolean isDefaultTheme() {
        return !getThemeDir().equals(ScreenConfig.themeQCustomDir);
    }

    /**
     * The screen's orientation: Configuration.ORIENTATION_PORTRAIT (1) or _LANDSCAPE (2).
     */
    public int getScreenMode() {
        return SkinManager.getContext().getResources().getConfiguration().orientation;
    }

    private static String getThemeDir() {
        return new File(ScreenConfig.themeQCustomDir, "layout").isDirectory()
                ? ScreenConfig.themeQCustomDir : ScreenConfig.themeQDir;
    }

    /**
     * The directory of the layout files and template.ini.
     */
    public static String getResourceDir() {
        return getThemeDir() + "layout/";
    }

    public IniConfig loadConfig(String path) {
        return IniFiles.load(path);
    }

    /**
     * The directory of the skin files (phoneSkin.ini and its images).
     */
    public static String getSkinRoot() {
        return getThemeDir() + "res/";
    }

    /**
     * The prefix of the skin file names: "type_writer_" for the typewriter theme, else "".
     */
    public static String getSkinType() {
        return ThemeConstants.isCurrentTypeWriter() ? "type_writer_" : "";
    }
}
