package com.melvalia.inputmethod.settings.data;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.settings.network.RequestQueueHolder;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;

import org.json.JSONObject;

import java.io.File;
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

    @SuppressWarnings("unchecked")
    public static void getJson(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        RequestQueueHolder.addRequest(new JsonObjectRequest(0, url, (JSONObject) null, listener, errorListener));
    }

    public static void downloadFile(String url, String target, RequestCallBack<File> callback) {
        new HttpUtils().download(url, target, callback);
    }
}
