package com.melvalia.inputmethod.settings.ui;

import android.os.RemoteException;

import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.service.IService;
import com.melvalia.inputmethod.service.Params;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;

/**
 * Asks the install service for a theme: a downloaded package (type 1), the wallpaper theme (2) or
 * the default skin (3).
 */
public final class ThemeApplier {

    /**
     * The keyboard is about to load again in another theme: the word being typed is committed.
     */
    public static void prepare() {
        FunnyIME.finishComposing();
    }

    /**
     * caller names who asks, so its callback takes its own result, with the theme's id in extra;
     * fromUser is false when the app itself falls back to the default theme.
     */
    public static void applyTheme(IService service, ThemeBean theme, String caller, boolean fromUser) {
        if (service == null || theme == null) {
            return;
        }
        Params params = new Params();
        params.type = theme.themeType == 2 ? 2 : theme.themeType == 3 ? 3 : 1;
        params.packageName = theme.packageName;
        params.themeName = theme.showName;
        params.themePath = theme.themePath;
        params.caller = caller;
        params.extra = theme.themeId;
        try {
            service.installTheme(params);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
