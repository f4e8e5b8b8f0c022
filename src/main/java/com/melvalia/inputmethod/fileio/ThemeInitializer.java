/*
 * Sets up keyboard themes: it builds ThemeBean records for the built-in entrance, wallpaper and
 * default themes, checks a theme against the stored current-theme preference, and unpacks bundled
 * assets into the theme folders. initBaseConfig does a full setup. It decrypts base_resource.res
 * and each ".q" asset and extracts them into themeQDir, installs the ".mobi" asset named by a
 * ".cur" asset as the active theme, and saves the other ".mobi" assets to the database.
 * updateBaseConfig repeats the extraction only for languages in the repository list and refreshes
 * ".mobi" copies only for known themes. It then reinstalls the stored theme. Both rebuild mgaDir
 * from themeQDir before installing, use copyWallpaper to unpack a ".mobi" into the fixed temp path
 * that install and config reads expect, and finish by setting AppContext.baseConfigReady.
 */
package com.melvalia.inputmethod.fileio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melvalia.inputmethod.AppConstants;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.service.ThemeInstallService;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.ThemeConstants;
import com.melvalia.inputmethod.settings.data.ThemeRepository;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.settings.util.FileNameUtils;
import com.melvalia.inputmethod.ui.layouts.ThemeManager;
import com.melvalia.inputmethod.ui.layouts.ThemeValidator;
import com.melvalia.inputmethod.util.AppUtils;
import com.melvalia.inputmethod.util.CryptoUtils;
import com.melvalia.inputmethod.util.DirUtils;
import com.melvalia.inputmethod.util.FileUtils;
import com.melvalia.inputmethod.util.Logger;
import com.hitap.inputmethod.indic.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A utility class for initializing and managing theme-related configurations.
 */
public class ThemeInitializer {

    /**
     * Log tag used by every debug message below.
     */
    private static final String TAG = ThemeInitializer.class.getSimpleName();

    /**
     * Creates a {@link ThemeBean} for the entrance theme.
     *
     * @return The created {@link ThemeBean}.
     */
    public static ThemeBean createEntranceTheme() {
        Context context = AppContext.getInstance().getContext();
        ThemeBean theme = new ThemeBean();
        theme.themeId = "entrance";
        // Type 4 has no branch in isThemeCurrent, so the entrance entry never reports itself as in
        // use; no state is set for it.
        theme.themeType = 4;
        theme.showName = context.getString(R.string.wallpaper_theme_entrance);
        theme.themePath = ScreenConfig.wallpaperThemeEntrance;
        theme.packageDownloadUrl = context.getString(R.string.theme_web_url_firstpage);
        return theme;
    }

    /**
     * Creates a {@link ThemeBean} for a wallpaper theme.
     *
     * @return The created {@link ThemeBean}, or {@code null} if the wallpaper file does not exist.
     */
    public static ThemeBean createWallpaperTheme() {
        Context context = AppContext.getInstance().getContext();
        ThemeBean theme = null;
        // The wallpaper entry exists only if this file is present; wallpaperDir and
        // wallpaperBgName are joined with no separator added.
        String path = ScreenConfig.wallpaperDir + ScreenConfig.wallpaperBgName;
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            theme = new ThemeBean();
            // Id "-1001" is what updateBaseConfig checks to install the wallpaper theme, and type
            // 2 selects the wallpaper branch in isThemeCurrent.
            theme.themeId = "-1001";
            theme.themeType = 2;
            theme.themePath = ScreenConfig.wallpaperDir + ScreenConfig.wallpaperBgName;
            theme.showName = context.getString(R.string.wallpaper_theme_name);
            // The preview is the wallpaper image file itself.
            theme.previewUrl = theme.themePath;
            theme.packageDownloadUrl = context.getString(R.string.theme_web_url_firstpage);
            theme.state = 5;
        }
        return theme;
    }

    /**
     * Creates a {@link ThemeBean} for the default theme.
     *
     * @return The created {@link ThemeBean}.
     */
    public static ThemeBean createDefaultTheme() {
        Context context = AppContext.getInstance().getContext();
        ThemeBean theme = new ThemeBean();
        // Id "-1000" makes updateBaseConfig skip reinstalling, and type 3 is matched in
        // isThemeCurrent against an empty current-theme preference.
        theme.themeId = "-1000";
        theme.themeType = 3;
        theme.themePath = ScreenConfig.themeQDir;
        theme.showName = context.getResources().getString(R.string.default_theme_name);
        theme.previewUrl = context.getResources().getString(R.string.default_theme_preview);
        theme.packageDownloadUrl = context.getString(R.string.theme_web_url_firstpage);
        theme.state = 5;
        return theme;
    }

    /**
     * Determines whether a given theme is currently being used.
     *
     * @param theme The {@link ThemeBean} to check.
     * @return {@code true} if the theme is currently in use, {@code false} otherwise.
     */
    public static boolean isThemeCurrent(ThemeBean theme) {
        // Each theme type compares pref_theme_current_used in its own way; any type not handled
        // here, such as 4, leaves the result false.
        boolean isUsing = false;
        if (theme.themeType == 2) {
            String curEntrance = AppSettings.getInstance().getStringByResId(R.string.pref_theme_current_used, "");
            String filePath = ScreenConfig.wallpaperDir + ScreenConfig.wallpaperBgName;
            // A wallpaper theme is current only when the stored value is ".wallpaper" and its path
            // is the wallpaper file.
            isUsing = curEntrance.equals(".wallpaper") && theme.themePath.equals(filePath);
        } else if (theme.themeType == 1 || theme.themeType == 5) {
            String currentTheme = AppSettings.getInstance().getStringByResId(R.string.pref_theme_current_used, "");
            String themePath = theme.themePath;
            if (!TextUtils.isEmpty(themePath)) {
                String[] fileArrays = themePath.split("/");
                // Takes the last path segment, and the next step drops its final five characters;
                // for example "/x/down/123.mobi" gives "123.mobi", then "123", which counts as
                // current when the stored value is "123".
                String mobiName = fileArrays[fileArrays.length - 1];
                // Strip the ".mobi" extension
                mobiName = mobiName.substring(0, mobiName.length() - 5);
                if (currentTheme != null && mobiName.equals(currentTheme)) {
                    isUsing = true;
                }
            }
        } else if (theme.themeType == 3) {
            String value = AppSettings.getInstance().getStringByResId(R.string.pref_theme_current_used, "");
            // The default theme counts as current only when no theme name is stored and its path
            // is themeQDir.
            if ("".equals(value) && ScreenConfig.themeQDir.equals(theme.themePath)) {
                isUsing = true;
            }
        }
        return isUsing;
    }

    /**
     * Initializes the base configuration and the themes bundled in the assets.
     *
     * @param context The application context.
     */
    public static void initBaseConfig(Context context) {
        Logger.debug(TAG, "init base config");
        // Records the installed version code; updateBaseConfig writes the same preference.
        AppSettings.getInstance().setIntByResId(R.string.pref_version_code, AppUtils.getVersionCode(context));
        AppSettings.getInstance().setBooleanPref("key_has_load_theme", true);
        String screenSize = ScreenConfig.screenSizeString;
        String themeQDir = ScreenConfig.themeQDir;
        File file = new File(themeQDir);
        // Creates themeQDir so extraction has a target folder.
        if (!file.exists()) {
            file.mkdirs();
        }
        // Resource folders are prepared before anything is decrypted into themeDir.
        AppConstants.prepareResourceDirs();
        boolean result = false;
        try {
            String decryptPath = ScreenConfig.themeDir + "base_resource.res";
            // The asset length comes from the file descriptor, which is closed before the asset is
            // reopened as a stream for decryptToFile; openFd throws an IOException for an asset
            // stored compressed, which lands in the catch below.
            AssetFileDescriptor descriptor = context.getAssets().openFd("base_resource.res");
            long length = descriptor.getLength();
            descriptor.close();
            CryptoUtils.decryptToFile(context.getAssets().open("base_resource.res"), decryptPath,
                    CryptoUtils.getKey(), length);
            // The extraction folder is the decrypted path without its extension; themeDir +
            // "base_resource.res" gives themeDir + "base_resource/".
            String extractPath = FileNameUtils.stripExtension(decryptPath) + "/";
            result = ThemeExtractor.extract(context, screenSize, decryptPath,
                    themeQDir, ScreenConfig.isLargeScreen, extractPath);
            // The decrypted copy is deleted only when no exception was thrown before this step.
            new File(decryptPath).delete();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(TAG, "api is not test, extract en_theme.q failue!");
        }
        Logger.debug(TAG, "api is not test, extract en_theme.q result : " + result);
        try {
            // Each root asset ending in ".q" goes through the same decrypt, extract and delete
            // steps into themeQDir; one IOException stops all the remaining assets.
            for (String name : context.getAssets().list("")) {
                if (name.endsWith(".q")) {
                    AppConstants.prepareResourceDirs();
                    String decryptPath = ScreenConfig.themeDir + name;
                    AssetFileDescriptor descriptor = context.getAssets().openFd(name);
                    long length = descriptor.getLength();
                    descriptor.close();
                    CryptoUtils.decryptToFile(context.getAssets().open(name), decryptPath,
                            CryptoUtils.getKey(), length);
                    // Built from the full decrypted path, e.g. themeDir + "en_theme.q" gives
                    // themeDir + "en_theme/".
                    String extractPath = FileNameUtils.stripExtension(decryptPath) + "/";
                    // Unlike the base resource, the result of this extraction is ignored.
                    ThemeExtractor.extract(context, screenSize, decryptPath,
                            themeQDir, ScreenConfig.isLargeScreen, extractPath);
                    new File(decryptPath).delete();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String cur = null;
        ArrayList<String> mobiFiles = new ArrayList<>();
        try {
            for (String name : context.getAssets().list("")) {
                if (name.endsWith(".cur")) {
                    // For example "123_Blue.cur" gives cur = "123_Blue.mobi"; if there are several
                    // ".cur" assets, the last one listed wins.
                    cur = name.replace(".cur", "") + ".mobi";
                }
                if (name.endsWith(".mobi")) {
                    mobiFiles.add(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (cur != null) {
                // The current theme is taken out of mobiFiles so the loop below does not save it a
                // second time.
                mobiFiles.remove(cur);
                // The id is the text before the first underscore and the display name is the rest;
                // "123_Blue.mobi" gives dirId "123" and showName "Blue".
                String[] curSplitArray = cur.split("_");
                String dirId = curSplitArray[0];
                String showName = cur.replace(".mobi", "").replace(dirId + "_", "");
                // mgaDir is wiped and rebuilt as a copy of themeQDir; the theme is installed only
                // if the copy succeeds and the validator accepts the result.
                FileUtils.deleteRecursively(new File(ScreenConfig.mgaDir));
                if (DirUtils.copyDirectory(ScreenConfig.themeQDir, ScreenConfig.mgaDir)
                        && ThemeValidator.isValid(ScreenConfig.mgaDir)) {
                    String previewUrl = ScreenConfig.downDir + dirId + "_square_preview.jpg";
                    // Any old downDir/<dirId>.mobi is removed before the asset is copied there
                    // under its id.
                    File distFile = new File(ScreenConfig.downDir + dirId + ".mobi");
                    if (distFile.exists()) {
                        distFile.delete();
                    }
                    String fileName = cur;
                    String destPath = ScreenConfig.downDir;
                    DirUtils.copyAsset(context, fileName, destPath, dirId + ".mobi");
                    // Order matters here: copyWallpaper unpacks the copied file into
                    // mgaTmpDir/<mobiThemeKey>.mobi, and installTheme and readConfig then read
                    // that temp file.
                    copyWallpaper(ScreenConfig.downDir + dirId + ".mobi", context);
                    ThemeInstallService.installTheme(context,
                            ScreenConfig.mgaTmpDir + ThemeConstants.mobiThemeKey + ".mobi",
                            ScreenConfig.mgaDir, ScreenConfig.screenSizeString);
                    // ThemeManager is initialised before preview extraction, which writes
                    // <dirId>_square_preview.jpg into downDir.
                    ThemeManager.init(context);
                    ThemeManager.extractPreviewImage(ScreenConfig.downDir + dirId + ".mobi", previewUrl);
                    String themeConfig = ThemeConfigReader.readConfig(
                            ScreenConfig.mgaTmpDir + ThemeConstants.mobiThemeKey + ".mobi");
                    AppSettings.getInstance().setThemeConfig(themeConfig);
                    // Wallpaper mode is switched off in both the static IME flags and the stored
                    // setting, since a ".mobi" theme is now active.
                    FunnyIME.wallpaperThemeEnabled = false;
                    FunnyIME.bitmapCutEnabled = false;
                    AppSettings.getInstance().setWallpaperThemeEnable(false);
                    AppSettings.getInstance().setCurrentTheme(dirId);
                    AppSettings.getInstance().setHaveUsedInnerTheme(dirId);
                    ThemeManager.getDefaultInstance().initCandidateIconColor();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The settings-changed flag is written with commit, so it is saved before the
                    // code goes on.
                    editor.putBoolean(context.getString(R.string.pref_setting_changed), true);
                    editor.commit();
                    // The installed theme is saved as type 5, state 5, and its id goes into
                    // pref_theme_id, which updateBaseConfig reads later.
                    ThemeBean bean = new ThemeBean();
                    bean.themeId = dirId;
                    bean.setState(5);
                    bean.previewUrl = previewUrl;
                    bean.showName = showName;
                    bean.themePath = ScreenConfig.downDir + dirId + ".mobi";
                    bean.themeType = 5;
                    DbManager.getInstance().saveTheme(bean);
                    AppSettings.getInstance().setStringByResId(R.string.pref_theme_id, dirId);
                }
            }
            // The remaining ".mobi" assets are copied, given previews and saved with the same
            // naming rule, but not installed.
            for (String name : mobiFiles) {
                String showName = name.replace(".mobi", "");
                String[] splitArray = showName.split("_");
                String dirId = splitArray[0];
                showName = showName.replace(dirId + "_", "");
                DirUtils.copyAsset(context, name, ScreenConfig.downDir, dirId + ".mobi");
                String previewUrl = ScreenConfig.downDir + dirId + "_square_preview.jpg";
                ThemeManager.init(context);
                ThemeManager.extractPreviewImage(ScreenConfig.downDir + dirId + ".mobi", previewUrl);
                ThemeBean bean = new ThemeBean();
                bean.themeId = dirId;
                bean.setState(5);
                bean.previewUrl = previewUrl;
                bean.showName = showName;
                bean.themePath = ScreenConfig.downDir + dirId + ".mobi";
                bean.themeType = 5;
                DbManager.getInstance().saveTheme(bean);
            }
        } catch (Exception e) {
            // Any exception ends the current-theme install and any remaining saves, but the ready
            // flags below are still set.
            e.printStackTrace();
        }
        AppSettings.getInstance().setBooleanPref("key_has_load_theme", true);
        // Marked ready after every step, whether or not the steps succeeded.
        AppContext.baseConfigReady = true;
    }

    /**
     * Updates the base configuration and the themes bundled in the assets.
     *
     * @param context The application context.
     */
    public static void updateBaseConfig(Context context) {
        Logger.debug(TAG, "update base config");
        // Unlike initBaseConfig, this does not set key_has_load_theme.
        AppSettings.getInstance().setIntByResId(R.string.pref_version_code, AppUtils.getVersionCode(context));
        String screenSize = ScreenConfig.screenSizeString;
        String themeQDir = ScreenConfig.themeQDir;
        File file = new File(themeQDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        AppConstants.prepareResourceDirs();
        boolean result = false;
        try {
            String decryptPath = ScreenConfig.themeDir + "base_resource.res";
            AssetFileDescriptor descriptor = context.getAssets().openFd("base_resource.res");
            long length = descriptor.getLength();
            descriptor.close();
            CryptoUtils.decryptToFile(context.getAssets().open("base_resource.res"), decryptPath,
                    CryptoUtils.getKey(), length);
            String extractPath = FileNameUtils.stripExtension(decryptPath) + "/";
            result = ThemeExtractor.extract(context, screenSize, decryptPath,
                    themeQDir, ScreenConfig.isLargeScreen, extractPath);
            new File(decryptPath).delete();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(TAG, "api is not test, extract base_resource.res failue!");
        }
        Logger.debug(TAG, "api is not test, extract base_resource.res result : " + result);
        // When the repository returns no language list, no ".q" asset is extracted.
        List<LanBean> list = ThemeRepository.getLanguageList();
        if (list != null) {
            try {
                for (String name : context.getAssets().list("")) {
                    if (name.endsWith(".q")) {
                        // Expects names of the form "<lang>_theme.q"; for example "en_theme.q"
                        // gives "en". A ".q" name without "_theme.q" makes indexOf return -1 and
                        // substring throw.
                        String language = name.substring(0, name.indexOf("_theme.q"));
                        LanBean languageBean = new LanBean();
                        languageBean.abbreviation = language;
                        // The match is decided by LanBean's equals, using a probe that has only
                        // its abbreviation set.
                        if (list.contains(languageBean)) {
                            AppConstants.prepareResourceDirs();
                            final String decryptedFileName = ScreenConfig.themeDir + name;
                            AssetFileDescriptor descriptor = context.getAssets().openFd(name);
                            long length = descriptor.getLength();
                            descriptor.close();
                            CryptoUtils.decryptToFile(context.getAssets().open(name), decryptedFileName,
                                    CryptoUtils.getKey(), length);
                            final String destFileDirPath = FileNameUtils.stripExtension(decryptedFileName) + "/";
                            ThemeExtractor.extract(context, screenSize, decryptedFileName,
                                    themeQDir, ScreenConfig.isLargeScreen, destFileDirPath);
                            new File(decryptedFileName).delete();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        List<ThemeBean> listAll = ThemeRepository.getAllThemes();
        try {
            for (String name : context.getAssets().list("")) {
                if (name.endsWith(".mobi")) {
                    // "123_Blue.mobi" gives id "123", and the asset is copied into downDir only
                    // when listAll contains a ThemeBean equal to a probe carrying that id.
                    String dirId = name.replace(".mobi", "");
                    String[] splitArray = dirId.split("_");
                    dirId = splitArray[0];
                    ThemeBean bean = new ThemeBean();
                    bean.themeId = dirId;
                    if (listAll != null && listAll.contains(bean)) {
                        DirUtils.copyAsset(context, name,
                                ScreenConfig.downDir, dirId + ".mobi");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "-1" means no theme id was stored, for example before initBaseConfig has saved one.
        String themeId = AppSettings.getStringByResId(R.string.pref_theme_id, "-1");
        // No stored theme id: fall back to the first theme that is in use
        if ("-1".equals(themeId) && listAll != null) {
            ThemeBean bean = null;
            for (ThemeBean themeBean : listAll) {
                // Takes the first theme in listAll order that isThemeCurrent accepts; if none
                // match, themeId stays "-1".
                if (isThemeCurrent(themeBean)) {
                    bean = themeBean;
                    break;
                }
            }
            if (bean != null) {
                themeId = bean.themeId;
            }
        }
        Logger.debug(TAG, "themeId = " + themeId);
        // mgaDir is cleared for every theme id, including "-1000", for which nothing is
        // reinstalled afterwards.
        FileUtils.deleteRecursively(new File(ScreenConfig.mgaDir));
        if (!"-1000".equals(themeId)) {
            try {
                if (DirUtils.copyDirectory(ScreenConfig.themeQDir, ScreenConfig.mgaDir)
                        && ThemeValidator.isValid(ScreenConfig.mgaDir)) {
                    String dirPath = ScreenConfig.mgaDir;
                    // The wallpaper theme is installed by ThemeInstallService; any other id is
                    // looked up and installed from its ".mobi" file.
                    if ("-1001".equals(themeId)) {
                        String pathEx = ScreenConfig.wallpaperThemeEntrance;
                        ThemeInstallService.installWallpaperTheme(context);
                    } else {
                        ThemeBean bean = ThemeRepository.getThemeById(themeId);
                        // A missing theme or a missing path leaves mgaDir as the plain copy of
                        // themeQDir.
                        if (bean != null && bean.themePath != null) {
                            copyWallpaper(bean.themePath, context);
                            ThemeInstallService.installTheme(context,
                                    ScreenConfig.mgaTmpDir + ThemeConstants.mobiThemeKey + ".mobi",
                                    dirPath, screenSize);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Set after all steps, even when the install above failed.
        AppContext.baseConfigReady = true;
    }

    /**
     * Unpacks the given theme file to the temporary theme path.
     *
     * @param source  The path to the source theme file.
     * @param context The application context.
     * @return {@code true} if the theme file was unpacked successfully, {@code false} otherwise.
     */
    private static boolean copyWallpaper(String source, Context context) {
        // The temp file has a fixed name, and any old copy is removed first so each unpack starts
        // from scratch.
        String path = ScreenConfig.mgaTmpDir + ThemeConstants.mobiThemeKey + ".mobi";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        File dir = new File(ScreenConfig.mgaTmpDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Temp folders and ThemeManager are prepared before unpacking; the result is whatever
        // unpackThemeFile reports.
        AppConstants.prepareTempDirs();
        ThemeManager.init(context);
        return ThemeManager.unpackThemeFile(source, ScreenConfig.mgaTmpDir + ThemeConstants.mobiThemeKey + ".mobi");
    }
}
