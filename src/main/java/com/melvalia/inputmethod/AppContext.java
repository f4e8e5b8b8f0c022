/*
 * Runs the app-wide setup once per process in onCreate. It registers the instance, initializes
 * ScreenConfig and derives the engine's language, kernel and dictionary folders under the files
 * directory. It then copies the bundled English library when that file is missing. Next it unpacks
 * the base theme on the first start, or again after a version upgrade. Last it starts the
 * background service. The four library objects are created on first request; each getter is
 * synchronized on the app, so callers on several threads share one object.
 */
package com.melvalia.inputmethod;

import android.content.Context;
import android.content.Intent;

import com.hitap.inputmethod.indic.R;
import com.melvalia.dlibrary.ui.android.library.AppConfig;
import com.melvalia.dlibrary.ui.android.library.DLAndroidApplication;
import com.melvalia.dlibrary.ui.android.library.LibraryConfig;
import com.melvalia.dlibrary.ui.android.library.LibrarySettings;
import com.melvalia.dlibrary.ui.android.library.UiLibrary;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.fileio.ThemeInitializer;
import com.melvalia.inputmethod.service.MyNotificationService;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.util.AppUtils;
import com.melvalia.inputmethod.util.DirUtils;

import java.io.File;

/**
 * The Application: holds the app-wide instance, the engine's directories and the library's
 * settings.
 */
public class AppContext extends DLAndroidApplication {
    /**
     * Null until onCreate runs; getInstance returns this field as it is.
     */
    private static AppContext instance;

    // 内置英文词库，引擎按此文件名查找
    static final String ENGLISH_LIBRARY = "libldb_en_US.so";

    // 引擎目录
    public static String languageDir;
    public static String kernelDir;
    public static String dictionaryDir;

    // 基础主题是否已解压
    public static boolean baseConfigReady = false;

    /**
     * Each of these four is created by its getter on the first call and kept for the life of the
     * process.
     */
    private AppConfig config;
    private UiLibrary uiLibrary;
    private LibrarySettings librarySettings;
    private LibraryConfig library;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of onCreate, so code that runs later in onCreate and calls
        // getInstance gets this app.
        instance = this;
        // 路径须在任何读取之前初始化
        ScreenConfig.getInstance(this);
        // The engine folders hang off the app's private files directory: a files directory F gives
        // F/language, F/kernel and F/dictionary.
        String filesDir = getFilesDir().getAbsolutePath();
        languageDir = filesDir + "/language";
        kernelDir = filesDir + "/kernel";
        dictionaryDir = filesDir + "/dictionary";
        // 引擎目录与内置英文词库
        for (String dir : new String[]{languageDir, kernelDir, dictionaryDir}) {
            // Creates any missing parents; existing folders and their contents are left alone.
            new File(dir).mkdirs();
        }
        // The asset is copied only when no file of that name is there, so a library already in
        // place is kept across starts.
        if (!new File(languageDir, ENGLISH_LIBRARY).exists()) {
            DirUtils.copyAsset(this, ENGLISH_LIBRARY, languageDir + "/", ENGLISH_LIBRARY);
        }
        // 首次启动解压基础主题，版本升级时重新解压
        AppSettings.getInstance();
        // The settings singleton is fetched just above, before these static preference reads. No
        // stored flag means the theme was never unpacked, so the full initialization runs.
        if (!AppSettings.getBooleanPref("key_has_load_theme", false)) {
            ThemeInitializer.initBaseConfig(this);
        } else if (AppSettings.getIntByResId(R.string.pref_version_code, -1) < AppUtils.getVersionCode(this)) {
            // Example: a stored version code of 3 and an installed code of 4 lead here. A missing
            // stored code reads as -1, so it is below any non-negative installed code.
            ThemeInitializer.updateBaseConfig(this);
        } else {
            // Only this branch sets the flag here: the base theme was unpacked before and the
            // version has not grown since.
            baseConfigReady = true;
        }
        // 后台服务：更新检查、提醒与统计
        try {
            // The service is started on every application start; a start that is refused is only
            // logged.
            startService(new Intent(this, MyNotificationService.class));
        } catch (IllegalStateException e) {
            // Android 8 and later refuse it while the app is in the background (a process started
            // for the keyboard alone): a later start of the app in the foreground brings it.
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return this;
    }

    public String getDbDirectory() {
        // The parent folder of a database path named "funny", which is the app's database
        // directory; the database file itself need not exist.
        return getDatabasePath("funny").getParent();
    }

    /**
     * Created on first call; later calls return the same object.
     */
    public synchronized AppConfig getConfig() {
        if (config == null) {
            config = new AppConfig(this);
        }
        return config;
    }

    public synchronized UiLibrary getUiLibrary() {
        if (uiLibrary == null) {
            uiLibrary = new UiLibrary(this);
        }
        return uiLibrary;
    }

    public synchronized LibrarySettings getLibrarySettings() {
        if (librarySettings == null) {
            librarySettings = new LibrarySettings(this);
        }
        return librarySettings;
    }

    public synchronized LibraryConfig getLibrary() {
        if (library == null) {
            library = new LibraryConfig(this);
        }
        return library;
    }

    public DLAndroidApplication getApplication() {
        return this;
    }
}
