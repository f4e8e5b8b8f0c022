/*
 * Parses the server's theme list JSON into a ThemeResult, giving back null when the server reports
 * anything but success.
 */
package com.melvalia.inputmethod.settings.data;

import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.settings.ui.bean.ThemeResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 解析主题列表：{"code":0,"list":[{"themeId","showName","packageName","previewUrl","packageDownloadUrl"}]}
 */
public final class ThemeParser {

    public static ThemeResult parse(JSONObject object) {
        // A missing code counts as -1, so both an absent code and an error code yield null, and
        // callers must check for it.
        if (object.optInt("code", -1) != 0) {
            return null;
        }
        ThemeResult result = new ThemeResult();
        result.themeList = new ArrayList<ThemeBean>();
        JSONArray list = object.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not objects or lack a themeId are skipped; the other string fields
            // default to "" when absent.
            if (item == null || item.optString("themeId").isEmpty()) {
                continue;
            }
            ThemeBean bean = new ThemeBean();
            bean.themeId = item.optString("themeId");
            bean.showName = item.optString("showName");
            bean.packageName = item.optString("packageName");
            bean.previewUrl = item.optString("previewUrl");
            bean.packageDownloadUrl = item.optString("packageDownloadUrl");
            // A theme from the server installs as a downloaded package.
            bean.themeType = 1;
            result.themeList.add(bean);
        }
        return result;
    }
}
