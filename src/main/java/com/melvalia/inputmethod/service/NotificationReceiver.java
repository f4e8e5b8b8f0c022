/*
 * Broadcast receiver that, for one specific action, posts notification 5 whose tap opens the app's
 * launch activity with theme-store routing extras.
 */
package com.melvalia.inputmethod.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvalia.inputmethod.util.LanguageDao;
import com.hitap.inputmethod.indic.R;

final class NotificationReceiver extends BroadcastReceiver {
    
    final MyNotificationService service;

    NotificationReceiver(MyNotificationService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so nothing happens.
        if (intent.getAction().equals("com.melvalia.inputmethod.service.NotificationService")) {
            Intent launchIntent = this.service.getPackageManager().getLaunchIntentForPackage(this.service.getPackageName());
            // The extras are set on the package launch intent, so the launched activity receives
            // goWhere and noticeType "1".
            launchIntent.putExtra("goWhere", "goToLocalThemeStore");
            launchIntent.putExtra("noticeType", "1");
            // Request code 5 matches the notification id. FLAG_UPDATE_CURRENT, so an existing
            // pending intent gets the new extras; FLAG_IMMUTABLE as Android 12 asks.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 5, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The title is the app name and the body is a string resource. Because the same id 5
            // is reused, a later receive replaces the earlier notification instead of stacking.
            LanguageDao.showNotification(context, 5, this.service.getString(R.string.app_name), this.service.getString(R.string.hitap_not_enalbe), pendingIntent);
        }
    }
}
