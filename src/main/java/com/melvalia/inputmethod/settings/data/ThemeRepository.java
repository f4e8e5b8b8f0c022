package com.melvalia.inputmethod.settings.data;

import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;

import java.util.List;

/**
 * The installed languages and themes, as the database holds them.
 */
public class ThemeRepository {

    public static List<LanBean> getLanguageList() {
        return DbManager.getInstance().getLanguages();
    }

    public static List<ThemeBean> getAllThemes() {
        return DbManager.getInstance().getThemes();
    }

    public static ThemeBean getThemeById(String themeId) {
        return DbManager.getInstance().getTheme(themeId);
    }
}
