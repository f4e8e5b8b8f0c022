/*
 * Keeps build-wide switches and the built-in language set in a lazily created singleton. The
 * language list always holds one entry: the default language "en", marked used and with a lexicon.
 * The app allows at most five languages.
 */
package com.melvalia.inputmethod;

import com.melvalia.inputmethod.settings.ui.bean.LanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Build-wide switches and the languages the app ships with.
 */
public class FeatureFlags {
    // 设置向导中预选系统输入语言
    public static boolean syncImeLanguages = true;

    /**
     * Created on the first getInstance call.
     */
    private static FeatureFlags instance;

    // 按键按下时播放动画
    public boolean animateKeyPress = true;

    /**
     * Synchronized, so two threads calling at once still get one instance.
     */
    public static synchronized FeatureFlags getInstance() {
        if (instance == null) {
            instance = new FeatureFlags();
        }
        return instance;
    }

    /**
     * 内置语言：英语，已启用
     */
    public List<LanBean> getLanguageList() {
        // A new list and a new entry are built on each call, so a caller may change what it gets
        // without affecting later calls.
        List<LanBean> list = new ArrayList<LanBean>();
        LanBean english = new LanBean();
        // The entry's code comes from getDefaultLanguage, so changing that method also changes
        // this entry.
        english.abbreviation = getDefaultLanguage();
        english.isUsed = true;
        english.isLexicon = true;
        english.source = 2;
        english.state = 2;
        list.add(english);
        return list;
    }

    public String getDefaultLanguage() {
        return "en";
    }

    public int getMaxLanguageCount() {
        // A fixed limit; nothing in this class enforces it.
        return 5;
    }
}
