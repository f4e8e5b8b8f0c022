/*
 * Periodic timer task that records its start time and then takes one of two network paths
 * depending on DataSaverUtils.isEnabled(). When it is off, the task queries the language service
 * with the installed language abbreviations and the device locale, triggers the service's update
 * check, and schedules a long-unused reminder. When it is on, it instead posts the screen size and
 * SIM country to the device-info endpoint. Both paths end by scheduling the broadcast-based
 * notification.
 */
package com.melvalia.inputmethod.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.AppConstants;
import com.melvalia.inputmethod.http.UrlBuilder;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.helper.DeviceInfoErrorListener;
import com.melvalia.inputmethod.settings.helper.DeviceInfoListener;
import com.melvalia.inputmethod.settings.helper.LanguageUpdateErrorListener;
import com.melvalia.inputmethod.settings.helper.LanguageUpdateListener;
import com.melvalia.inputmethod.settings.data.ThemeRepository;
import com.melvalia.inputmethod.settings.network.RequestQueueHolder;
import com.melvalia.inputmethod.settings.util.DataSaverUtils;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;
import com.melvalia.inputmethod.util.AppUtils;
import com.melvalia.inputmethod.util.DeviceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;

final class NotificationTask extends TimerTask {
    
    final MyNotificationService service;

    NotificationTask(MyNotificationService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Object localObject1;
        Object localObject2;
        Object localObject3;
        // The time is stored before either branch runs, so it is recorded even when a request is
        // never sent.
        AppSettings.setLastStartTaskTime(System.currentTimeMillis());
        if (!DataSaverUtils.isEnabled()) {
            localObject1 = AppContext.getInstance().getContext();
            localObject2 = ThemeRepository.getLanguageList();
            localObject3 = new StringBuilder();
            Iterator languages = ((List) localObject2).iterator();
            // Joins the abbreviations with commas: a list of "en" and "hi" gives "en,hi", and an
            // empty list gives an empty string.
            while (languages.hasNext()) {
                LanBean lanBean = (LanBean) languages.next();
                if (((StringBuilder) localObject3).length() == 0) {
                    ((StringBuilder) localObject3).append(lanBean.abbreviation);
                } else {
                    ((StringBuilder) localObject3).append("," + lanBean.abbreviation);
                }
            }
            HashMap map = new HashMap();
            map.put("abbreviation", ((StringBuilder) localObject3).toString());
            localObject3 = Locale.getDefault();
            // Language and country joined by an underscore, e.g. "en_US". A locale with no country
            // gives "en_".
            map.put("locallang", ((Locale) localObject3).getLanguage() + "_" + ((Locale) localObject3).getCountry());
            String str = UrlBuilder.build(AppConstants.LANGUAGE_URL, map);
            // Volley method 0 is GET with no body. The listener gets the same language list and
            // context, so it can compare them against the response.
            localObject3 = new com.android.volley.toolbox.JsonObjectRequest(0, str, (org.json.JSONObject) null, new LanguageUpdateListener((List) localObject2, (Context) localObject1), new LanguageUpdateErrorListener());
            RequestQueueHolder.getInstance();
            // getInstance is called for its side effect before the static addRequest enqueues the
            // request.
            RequestQueueHolder.addRequest((com.android.volley.toolbox.JsonObjectRequest) localObject3);
            this.service.checkHiTap();
            localObject1 = this.service.getPackageManager().getLaunchIntentForPackage(this.service.getPackageName());
            ((Intent) localObject1).putExtra("goWhere", "goToLocalThemeStore");
            ((Intent) localObject1).putExtra("noticeType", "5");
            // Request code 4 with FLAG_UPDATE_CURRENT and FLAG_IMMUTABLE, and the same 4
            // is passed to scheduleNotification.
            localObject2 = PendingIntent.getActivity(this.service.getApplicationContext(), 4, (Intent) localObject1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ThemeRepository.scheduleNotification("noUseForLongTime", (PendingIntent) localObject2, 4);
        } else {
            localObject1 = AppContext.getInstance().getContext();
            // The string is split on an uppercase X, and only an exact two-part result is used.
            // For "1080X1920", height is "1080" and width is "1920" before the swap below.
            String[] resolution = DeviceUtils.getScreenResolution(AppContext.getInstance()).split("X");
            String height;
            String width;
            if ((null != resolution) && (resolution.length == 2)) {
                height = resolution[0];
                width = resolution[1];
            } else {
                width = null;
                height = null;
            }
            // With no usable resolution, the device-info request is skipped entirely.
            if (width != null && height != null) {
                // the shorter side is sent as width
                if (Integer.parseInt(width) >= Integer.parseInt(height)) {
                    String swap = width;
                    width = height;
                    height = swap;
                }
                String nation = DeviceUtils.getSimCountry((Context) localObject1);
                localObject2 = new HashMap();
                ((Map) localObject2).put("width", width);
                ((Map) localObject2).put("height", height);
                ((Map) localObject2).put("nation", nation);
                String url = UrlBuilder.build(AppConstants.DEVICE_INFO_URL, (Map) localObject2);
                // Volley method 1 is POST. The values travel in the URL query built above, and the
                // body is null.
                com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(1, url, (org.json.JSONObject) null, new DeviceInfoListener((Context) localObject1), new DeviceInfoErrorListener());
                RequestQueueHolder.getInstance();
                RequestQueueHolder.addRequest(request);
            }
        }
        // Reached on both paths. Uses request code 7 with FLAG_UPDATE_CURRENT and FLAG_IMMUTABLE and
        // carries AppUtils.getFacebookIntent() as an extra.
        localObject3 = new Intent("notification_receiver_action");
        localObject3 = ((Intent) localObject3).putExtra("realIntent", AppUtils.getFacebookIntent());
        localObject2 = PendingIntent.getBroadcast(this.service.getApplicationContext(), 7, (Intent) localObject3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ThemeRepository.scheduleNotification("fbNotification", (PendingIntent) localObject2, 7);
    }
}
