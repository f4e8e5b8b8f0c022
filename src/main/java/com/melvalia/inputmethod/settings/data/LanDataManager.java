/*
 * Reads the languages stored in the database, filters and looks them up, and merges the server's
 * language list into them. Every lookup queries DbManager again rather than caching. Merging
 * writes the server's download fields into the matching local beans and hands back only the server
 * languages missing locally.
 */
package com.melvalia.inputmethod.settings.data;

import com.android.volley.Request;
import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 本地语言（数据库中的）与服务器语言列表
 */
public final class LanDataManager {

    public static List<LanBean> getLocalLanguages() {
        return DbManager.getInstance().getLanguages();
    }

    /**
     * Keeps the database order; an empty list when none is marked in use.
     */
    public static List<LanBean> getEnabledLanguages() {
        List<LanBean> enabled = new ArrayList<LanBean>();
        for (LanBean bean : getLocalLanguages()) {
            if (bean.isUsed) {
                enabled.add(bean);
            }
        }
        return enabled;
    }

    /**
     * Exact, case-sensitive match on the abbreviation; null when no stored language has it.
     */
    public static LanBean findLanguage(String abbreviation) {
        for (LanBean bean : getLocalLanguages()) {
            if (bean.abbreviation.equals(abbreviation)) {
                return bean;
            }
        }
        return null;
    }

    public static void addLocalLanguage(LanBean bean) {
        DbManager.getInstance().saveLanguage(bean);
    }

    /**
     * 上次保存的语言列表应答，没有时为 null
     */
    public static JSONObject getCachedResponse(Request<?> request) {
        // Null both when nothing is cached and when the cached text is not valid JSON.
        String cached = AppSettings.getLanListCache();
        try {
            return cached == null ? null : new JSONObject(cached);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 服务器的地址与版本并入同名的本地语言；返回本地没有的服务器语言
     */
    public static List<LanBean> mergeLanguages(List<LanBean> local, List<LanBean> server) {
        List<LanBean> others = new ArrayList<LanBean>();
        for (LanBean bean : server) {
            // Matching goes through LanBean's equals, so what counts as the same language is
            // defined there.
            int index = local.indexOf(bean);
            if (index < 0) {
                others.add(bean);
            } else {
                // The local bean is changed in place: after merging, the caller's local list
                // carries the server's URLs and lexicon flag, while its other fields stay.
                LanBean mine = local.get(index);
                mine.downloadUrl = bean.downloadUrl;
                mine.newLexIconUrl = bean.newLexIconUrl;
                mine.isLexicon = bean.isLexicon;
            }
        }
        return others;
    }

    /**
     * 语言在本语言中的名称，如 es 为 "Español"
     */
    public static String getDisplayName(LanBean bean) {
        Locale locale = new Locale(bean.abbreviation);
        // Asks the locale for its language's name in that same language, e.g. "es" gives
        // "español".
        String name = locale.getDisplayLanguage(locale);
        // Uppercases the first letter using the language's own rules, so "español" becomes
        // "Español"; an unknown code with an empty name falls back to the abbreviation itself.
        return name.isEmpty() ? bean.abbreviation : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
