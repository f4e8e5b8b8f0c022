package com.melvalia.inputmethod.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.exception.ConfigException;
import com.melvalia.inputmethod.fileio.FileIo;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.ui.layouts.SkinManager;
import com.melvalia.inputmethod.ui.layouts.ThemeManager;
import com.melvalia.inputmethod.util.DirUtils;
import com.melvalia.inputmethod.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Installs themes: the theme in use lives in .theme/Q_custom/. Bound in the keyboard's process
 * (IService), it installs a request on its own thread, then the keyboard takes the theme and the
 * registered callbacks hear the result.
 */
public class ThemeInstallService extends Service {
    final RemoteCallbackList<ICallback> callbacks = new RemoteCallbackList<ICallback>();
    final ThemeInstallHandler handler = new ThemeInstallHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        return new ThemeInstallBinder(this);
    }

    void startInstall(Params params) {
        new ThemeInstallThread(this, params).start();
    }

    /**
     * On the main thread once the theme is in place: the keyboard redraws in it, the callers hear.
     */
    void finishInstall(Params params) {
        SkinManager.getInstance(this).refresh();
        if (FunnyIME.instance != null) {
            FunnyIME.instance.refreshKeyboardLayout();
            FunnyIME.instance.resetKeyboardView();
        }
        notifyResult(params);
    }

    /**
     * A theme package (themePath, "<id>.mobi"): unpacked over a fresh copy of the base theme.
     */
    void installTheme(Params params) {
        boolean done = false;
        try {
            done = copyBaseTheme()
                    && installTheme(this, params.themePath, ScreenConfig.mgaDir, ScreenConfig.screenSizeString);
        } catch (IOException e) {
            params.errorMessage = e.getMessage();
        }
        String name = new File(params.themePath).getName();
        finish(params, done, name.endsWith(".mobi") ? name.substring(0, name.length() - 5) : name);
    }

    /**
     * The default skin: the base theme in use again.
     */
    void installSkin(Params params) throws ConfigException {
        FileUtils.deleteRecursively(new File(ScreenConfig.themeQCustomDir));
        finish(params, true, "");
    }

    void installWallpaperSkin(Params params) throws ConfigException {
        boolean copied;
        try {
            copied = copyBaseTheme();
        } catch (IOException e) {
            copied = false;
        }
        if (!copied || !installWallpaperTheme(this)) {
            throw new ConfigException(getString(R.string.wallpaper_theme_name));
        }
        // The panels' background is the picture's average colour, computed again for a new one.
        AppSettings.setIntPref("wallpaper_theme_calculation_color", -1);
        finish(params, true, ".wallpaper");
    }

    /**
     * A fresh copy of the base theme in the theme work folder, which also holds the downloads
     * (down/): only the theme's parts go.
     */
    private static boolean copyBaseTheme() throws IOException {
        FileUtils.deleteRecursively(new File(ScreenConfig.mgaDir, "layout"));
        FileUtils.deleteRecursively(new File(ScreenConfig.mgaDir, "res"));
        return DirUtils.copyDirectory(ScreenConfig.themeQDir, ScreenConfig.mgaDir);
    }

    private void finish(Params params, boolean done, String current) {
        params.status = done ? 1 : 2;
        if (done) {
            AppSettings.setCurrentTheme(current);
        }
        handler.sendMessage(handler.obtainMessage(2, params));
    }

    void notifyResult(Params params) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onResult(params);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    /**
     * The same request again, its result cleared.
     */
    static Params copyParams(Params params) {
        Params copy = new Params();
        copy.type = params.type;
        copy.packageName = params.packageName;
        copy.themeName = params.themeName;
        copy.themePath = params.themePath;
        copy.wallpaperPath = params.wallpaperPath;
        copy.soundPath = params.soundPath;
        copy.configPath = params.configPath;
        copy.extra = params.extra;
        copy.caller = params.caller;
        return copy;
    }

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
