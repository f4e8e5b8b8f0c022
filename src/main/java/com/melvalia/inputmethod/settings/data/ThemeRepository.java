package com.melvalia.inputmethod.settings.data;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import android.app.PendingIntent;
import android.content.Context;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.AppConstants;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.settings.callback.JsonCallback;
import com.melvalia.inputmethod.report.DailyCounter;
import com.melvalia.inputmethod.settings.network.RequestQueueHolder;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.util.LanguageDao;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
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

    /**
     * The themes installed here: a bundled one, or a downloaded one whose package is complete (5).
     */
    public static List<ThemeBean> getThemeList() {
        List<ThemeBean> themes = new ArrayList<ThemeBean>();
        for (ThemeBean theme : getAllThemes()) {
            if ((theme.themeType == 5 || theme.state == 5) && theme.themePath != null
                    && new File(theme.themePath).isFile()) {
                themes.add(theme);
            }
        }
        return themes;
    }

    /**
     * Every theme the database knows, with its download state.
     */
    public static List<ThemeBean> getRecommendedThemes() {
        return getAllThemes();
    }

    /**
     * The server's themes; one that is installed here has its state and path.
     */
    public static List<ThemeBean> mergeThemes(List<ThemeBean> local, List<ThemeBean> network) {
        List<ThemeBean> merged = new ArrayList<ThemeBean>(network);
        applyThemeStates(merged, local);
        return merged;
    }

    /**
     * Gives each theme of the list the state and path that the stored one of the same id has.
     */
    public static void applyThemeStates(List<ThemeBean> themes, List<ThemeBean> stored) {
        for (ThemeBean theme : themes) {
            int index = stored == null ? -1 : stored.indexOf(theme);
            if (index >= 0) {
                theme.state = stored.get(index).state;
                theme.themePath = stored.get(index).themePath;
            }
        }
    }

    /**
     * The background task's notifications, tapped to open pendingIntent: "noUseForLongTime"
     * reminds a user who typed nothing the day before; "fbNotification" asks for a like on
     * Facebook.
     */
    public static void scheduleNotification(String type, PendingIntent pendingIntent, int id) {
        Context context = AppContext.getInstance();
        boolean reminder = "noUseForLongTime".equals(type);
        if (reminder && DailyCounter.getInstance().getYesterdayCount() > 0) {
            return;
        }
        LanguageDao.showNotification(context, id, context.getString(R.string.app_name), context.getString(
                reminder ? R.string.notification_no_use : R.string.notification_facebook), pendingIntent);
    }

    /**
     * The theme list from the content server.
     */
    public static void fetchThemes(JsonCallback callback) {
        getJson(AppConstants.THEME_URL, new ShareResponseListener(callback), new ShareErrorListener(callback));
    }
}
