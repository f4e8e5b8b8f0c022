package com.melvalia.inputmethod.settings.ui.bean;

import java.util.List;

/**
 * The content server's theme list.
 */
public class ThemeResult {
    public int code;
    public List<ThemeBean> themeList;
}
