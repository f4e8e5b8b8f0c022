/*
 * Builds server endpoint addresses by appending fixed API paths to the shared base address. It
 * also has two helpers that create the theme directories whose paths sit in ScreenConfig's static
 * fields. Those fields are read when a helper is called, so ScreenConfig must already be
 * initialized. An unset path reaches new File as null and throws a NullPointerException.
 */
package com.melvalia.inputmethod;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.http.UrlBuilder;

import java.io.File;

public class AppConstants {
    public static final String CHECK_UPDATE_URL = UrlBuilder.BASE_URL + "api/update";
    public static final String ACTIVE_URL = UrlBuilder.BASE_URL + "api/stat/active";
    public static final String FACEBAR_URL = UrlBuilder.BASE_URL + "api/stat/facebar";
    public static final String KEYBOARD_URL = UrlBuilder.BASE_URL + "api/stat/keyboard";
    public static final String EMOJI_URL = UrlBuilder.BASE_URL + "api/emoji";
    public static final String LANGUAGE_URL = UrlBuilder.BASE_URL + "api/language/update";
    public static final String DEVICE_INFO_URL = UrlBuilder.BASE_URL + "api/device";
    public static final String THEME_URL = UrlBuilder.BASE_URL + "api/theme/list";

    /**
     * 创建主题资源目录，ScreenConfig须已初始化
     */
    public static void prepareResourceDirs() {
        // The four theme directories are created in this order; each is created on its own, so one
        // that already exists does not stop the rest.
        mkdirs(ScreenConfig.themeDir, ScreenConfig.themeQDir, ScreenConfig.mgaDir, ScreenConfig.downDir);
    }

    /**
     * 创建主题临时目录，ScreenConfig须已初始化
     */
    public static void prepareTempDirs() {
        mkdirs(ScreenConfig.mgaTmpDir);
    }

    private static void mkdirs(String... dirs) {
        for (String dir : dirs) {
            // mkdirs also creates any missing parent folders, and it leaves a directory that
            // already exists as it is.
            new File(dir).mkdirs();
        }
    }
}
