package com.melvalia.inputmethod.service;

import android.content.Context;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.fileio.FileIo;
import com.melvalia.inputmethod.ui.layouts.ThemeManager;
import com.melvalia.inputmethod.util.DirUtils;
import com.melvalia.inputmethod.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Installs themes: the theme in use lives in .theme/Q_custom/.
 */
public class ThemeInstallService {

    /**
     * Unpacks the theme package over dstDir (which holds a copy of the base theme), makes the
     * result the theme in use and converts its skin for this screen ("WIDTHxHEIGHT").
     */
    public static boolean installTheme(Context context, String themePackage, String dstDir, String screenSize) {
        if (FileIo.extractArchive(themePackage, dstDir) != 0 || !useTheme(dstDir)) {
            return false;
        }
        String[] size = screenSize.split("x");
        ThemeManager.init(context);
        return ThemeManager.getInstance(context).loadSkin(ScreenConfig.themeQCustomDir + "res/phoneSkin.ini",
                Integer.parseInt(size[0]), Integer.parseInt(size[1]));
    }

    /**
     * Makes the base theme copy in mgaDir the theme in use, coloured for the wallpaper.
     */
    public static boolean installWallpaperTheme(Context context) {
        if (!useTheme(ScreenConfig.mgaDir)) {
            return false;
        }
        ThemeManager.init(context);
        return ThemeManager.getInstance(context).loadWallpaperTheme();
    }

    private static boolean useTheme(String dir) {
        FileUtils.deleteRecursively(new File(ScreenConfig.themeQCustomDir));
        try {
            return DirUtils.copyDirectory(dir, ScreenConfig.themeQCustomDir);
        } catch (IOException e) {
            return false;
        }
    }
}
