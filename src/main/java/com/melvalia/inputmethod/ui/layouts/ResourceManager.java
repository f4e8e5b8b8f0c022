package com.melvalia.inputmethod.ui.layouts;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.settings.ThemeConstants;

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
     * The screen's orientation: Configuration.ORIENTATION_PORTRAIT (1) or _LANDSCAPE (2).
     */
    public int getScreenMode() {
        return SkinManager.getContext().getResources().getConfiguration().orientation;
    }

    public static String getResourceDir() {
        return new File(ScreenConfig.themeQCustomDir, "layout").isDirectory()
                ? ScreenConfig.themeQCustomDir : ScreenConfig.themeQDir;
    }

    /**
     * The directory of the skin files (phoneSkin.ini and its images).
     */
    public static String getSkinRoot() {
        return getResourceDir() + "res/";
    }

    /**
     * The prefix of the skin file names: "type_writer_" for the typewriter theme, else "".
     */
    public static String getSkinType() {
        return ThemeConstants.isCurrentTypeWriter() ? "type_writer_" : "";
    }
}
