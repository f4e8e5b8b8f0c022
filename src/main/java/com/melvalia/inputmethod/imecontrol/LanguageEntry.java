/*
 * Pairs a language with its extra JSON object; both are final fields that the constructor sets
 * once and nothing here changes.
 */
package com.melvalia.inputmethod.imecontrol;

import com.melvalia.inputmethod.settings.ui.bean.LanBean;

import org.json.JSONObject;

/**
 * 排队下载键盘布局的语言：extra 中有 fileUrl 与 fileVersion
 */
public final class LanguageEntry {
    public final LanBean language;
    public final JSONObject extra;

    public LanguageEntry(LanBean language, JSONObject extra) {
        this.language = language;
        this.extra = extra;
    }
}
