/*
 * Handles the JSON reply of an update check and, when the server reports a newer version code than
 * the installed one, shows an update notification. The notification opens the app's launch
 * activity with routing extras.
 */
package com.melvalia.inputmethod.service;

import android.app.PendingIntent;
import android.content.Intent;

import com.melvalia.inputmethod.settings.callback.JsonCallback;
import com.melvalia.inputmethod.util.AppUtils;
import com.melvalia.inputmethod.util.LanguageDao;
import com.melvalia.inputmethod.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class HiTapCheckCallback extends JsonCallback {
    
    final MyNotificationService service;

    HiTapCheckCallback(MyNotificationService service) {
        this.service = service;
    }

    @Override
    public final void onSuccess(Object result) {
        JSONObject response = (JSONObject) result;
        Logger.log("MyNotificationService", "checkHiTap:" + response.toString());
        try {
            JSONObject data = response.getJSONObject("data");
            if ((null != data) && (data.length() != 0)) {
                int i = AppUtils.getVersionCode(this.service.getApplicationContext());
                // Only a strictly greater remote code triggers the notification. A remote 42
                // against an installed 41 notifies, while 41 against 41 does nothing.
                if (data.getInt("versionCode") > i) {
                    if (!AppUtils.isUpdateSuppressed()) {
                        // The extras ride on the package's own launch intent, so the launcher
                        // activity receives goWhere and noticeType.
                        Intent intent = this.service.getPackageManager().getLaunchIntentForPackage(this.service.getPackageName());
                        intent.putExtra("goWhere", "goToOneActivity");
                        intent.putExtra("noticeType", "4");
                        // Request code 3 with FLAG_UPDATE_CURRENT, so a repeat
                        // notification refreshes the extras, and FLAG_IMMUTABLE.
                        PendingIntent pendingIntent = PendingIntent.getActivity(this.service.getApplicationContext(), 3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        LanguageDao.showUpdateNotification(this.service.getApplicationContext(), pendingIntent);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Failures of the request are ignored, and no notification is shown.
     */
    @Override
    public final void onError() {
    }
}
