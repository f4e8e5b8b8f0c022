/*
 * Turns the server's language list JSON into a LanResult with one LanBean per usable entry.
 */
package com.melvalia.inputmethod.settings.data;

import com.melvalia.inputmethod.settings.ui.bean.LanBean;
import com.melvalia.inputmethod.settings.ui.bean.LanResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 解析语言列表：{"code":0,"list":[{"abbreviation","iniVersion","isLexicon","downloadUrl","newLexIconUrl"}]}
 */
public final class LanResultParser {

    public static LanResult parse(JSONObject object) {
        LanResult result = new LanResult();
        // A missing code reads as -1; the code is stored but does not stop parsing.
        result.code = object.optInt("code", -1);
        result.lanList = new ArrayList<LanBean>();
        JSONArray list = object.optJSONArray("list");
        // A missing or non-array list leaves lanList empty, never null.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not objects or have no abbreviation are skipped; other missing
            // fields fall back to "", 0 or false.
            if (item == null || item.optString("abbreviation").isEmpty()) {
                continue;
            }
            LanBean bean = new LanBean();
            bean.abbreviation = item.optString("abbreviation");
            bean.iniVersion = item.optInt("iniVersion");
            bean.isLexicon = item.optBoolean("isLexicon");
            bean.downloadUrl = item.optString("downloadUrl");
            bean.newLexIconUrl = item.optString("newLexIconUrl");
            result.lanList.add(bean);
        }
        return result;
    }
}
