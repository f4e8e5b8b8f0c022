/*
 * Handles a tap on a theme in the selector's horizontal list, branching on the current tab and the
 * item's type. In the local tab, a delete marked by ThemeLongClickListener through pendingDelete
 * and pendingDeleteBean takes over the next tap. Tapping the marked item deletes its files,
 * database record and package, and falls back to the default theme if it was in use. Without a
 * pending delete, a tap applies the theme through ThemeApplier and the input service. In the
 * online tab, a tap opens the theme store, Google Play or the service's download dialog.
 */
package com.melvalia.inputmethod.keyboard.theme;

import com.melvalia.inputmethod.AppContext;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.exception.ConfigException;
import com.melvalia.inputmethod.exception.DataException;
import com.melvalia.inputmethod.fileio.ThemeInitializer;
import com.melvalia.inputmethod.report.FaceBarReporter;
import com.melvalia.inputmethod.service.IService;
import com.melvalia.inputmethod.settings.ui.SettingThemeActivity;
import com.melvalia.inputmethod.settings.ui.ThemeApplier;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;
import com.melvalia.inputmethod.util.AppUtils;
import com.melvalia.inputmethod.util.DirUtils;
import com.melvalia.inputmethod.util.FileUtils;
import com.melvalia.inputmethod.util.NetworkUtils;
import com.melvalia.inputmethod.wallpaper.WallpaperThemeManager;
import com.hitap.inputmethod.indic.R;

import java.io.File;

/**
 * Local tab: deletes a marked theme, opens the wallpaper theme screen or applies a theme.
 * Online tab: opens the theme store or shows the download dialog.
 */
final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final ThemeSelectorView owner;

    ThemeItemClickListener(ThemeSelectorView owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the adapter that refreshThemeList built last. A null item ends the
        // click with no effect.
        ThemeBean item = owner.adapter.getTheme(position);
        if (item != null) {
            String themePath;
            if (owner.localMode) {
                if (owner.pendingDelete) {
                    // A null pendingDeleteBean lets any tapped item be deleted. Tapping a
                    // different item than the marked one does nothing and leaves the delete
                    // pending.
                    if (owner.pendingDeleteBean == null || owner.pendingDeleteBean.equals(item)) {
                        File file;
                        IService service;
                        // The wallpaper theme is recognized by its path, the wallpaper directory
                        // joined with the background file name. For it, only the files are
                        // cleared; no database record or package is removed.
                        if (item.themePath.equals(ScreenConfig.wallpaperDir + ScreenConfig.wallpaperBgName)) {
                            themePath = ScreenConfig.wallpaperDir + ScreenConfig.wallpaperBgName;
                            file = new File(themePath);
                            if (file.exists()) {
                                FileUtils.deleteRecursively(file);
                                // The directory is recreated empty after the recursive delete, so
                                // the path itself still exists afterwards.
                                DirUtils.createDir(file);
                            }
                            // If the deleted theme was in use, the default theme is applied with
                            // the final argument false. A normal apply tap passes true.
                            if (ThemeInitializer.isThemeCurrent(item)) {
                                ThemeBean defaultTheme = ThemeInitializer.createDefaultTheme();
                                service = owner.service.getThemeService();
                                ThemeApplier.prepare();
                                ThemeApplier.applyTheme(service, defaultTheme, "keyboard_theme", false);
                            }
                        } else {
                            themePath = item.themePath;
                            file = new File(themePath);
                            if (file.exists()) {
                                FileUtils.deleteRecursively(file);
                                DirUtils.createDir(file);
                            }
                            DbManager.getInstance().deleteTheme(item);
                            // The package is uninstalled only when Google Play is installed. A
                            // DataException is printed and deletion carries on.
                            if (AppUtils.isGooglePlayInstalled(owner.context)) {
                                try {
                                    AppUtils.uninstallPackage(owner.context, item.packageName);
                                } catch (DataException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Same fallback as the wallpaper branch: a deleted theme that was in
                            // use is replaced by the default theme.
                            if (ThemeInitializer.isThemeCurrent(item)) {
                                ThemeBean defaultTheme = ThemeInitializer.createDefaultTheme();
                                service = owner.service.getThemeService();
                                ThemeApplier.prepare();
                                ThemeApplier.applyTheme(service, defaultTheme, "keyboard_theme", false);
                            }
                        }
                        // The item leaves localThemes, the list handed to the adapter in
                        // refreshThemeList. The pending state is cleared and the adapter's cache
                        // dropped before it is told to redraw.
                        owner.pendingDeleteBean = null;
                        owner.localThemes.remove(item);
                        owner.pendingDelete = false;
                        owner.adapter.clearCache();
                        owner.adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                } else if (item.themeType == 4) {
                    Intent intent = new Intent(owner.context, WallpaperThemeManager.class);
                    // 268468224 is FLAG_ACTIVITY_NEW_TASK combined with FLAG_ACTIVITY_CLEAR_TASK,
                    // which is needed to start an activity from the input method's context.
                    intent.setFlags(268468224);
                    owner.context.startActivity(intent);
                    return;
                } else if (ThemeInitializer.isThemeCurrent(item)) {
                    ToastUtils.show(owner.context, R.string.setting_lan_use);
                    return;
                } else {
                    // The install popup is shown first, then ThemeApplier is prepared and the
                    // theme applied with the final argument true. For type 1 themes,
                    // FaceBarReporter.reportIfEnabled is also called.
                    owner.service.showInstallPopup();
                    IService service = owner.service.getThemeService();
                    ThemeApplier.prepare();
                    ThemeApplier.applyTheme(service, item, "keyboard_theme", true);
                    if (item.themeType == 1) {
                        FaceBarReporter.getInstance(owner.context).reportIfEnabled();
                        return;
                    }
                    return;
                }
            }
            Intent intent;
            // Online tab: type 4 opens SettingThemeActivity with goWhere set to justGoThemeStore.
            if (item.themeType == 4) {
                intent = new Intent();
                intent.setClass(owner.context, SettingThemeActivity.class);
                intent.putExtra("goWhere", "justGoThemeStore");
                // Needed when starting from a non-activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.context.startActivity(intent);
            } else if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance())) {
                ToastUtils.show(owner.context, R.string.network_disable_tips);
            } else if (owner.service != null) {
                // With Google Play installed, the theme's package page is opened there. If that
                // throws ConfigException, control falls through to the download dialog.
                if (AppUtils.isGooglePlayInstalled(owner.context)) {
                    try {
                        AppUtils.openGooglePlay(owner.context, item.packageName);
                        return;
                    } catch (ConfigException e2) {
                    }
                }
                // Any open theme dialog is dismissed before a new one is shown for this item.
                owner.service.dismissThemeDialog();
                owner.service.showThemeDialog(item);
            }
        }
    }
}
