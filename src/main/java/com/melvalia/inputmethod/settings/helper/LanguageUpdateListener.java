/*
 * Handles the server's answer to the language update check: it parses the language list, matches
 * each entry against the installed languages and collects the abbreviations of those whose server
 * layout version is higher. When at least one is found it posts notification 2, whose tap opens
 * the languages screen in a new task.
 */
package com.melvalia.inputmethod.settings.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response.Listener;
import com.melvalia.inputmethod.settings.data.LanResultParser;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;
import com.melvalia.inputmethod.util.LanguageDao;
import com.hitap.inputmethod.indic.R;

import org.json.JSONObject;

import java.util.List;

/**
 * The server's versions of the installed languages: a newer layout shows the language update
 * notification, which opens the languages screen.
 */
public final class LanguageUpdateListener implements Listener {
    final List<LanBean> installed;
    final Context context;

    public LanguageUpdateListener(List<LanBean> installed, Context context) {
        this.installed = installed;
        this.context = context;
    }

    @Override
    public void onResponse(Object response) {
        StringBuilder names = new StringBuilder();
        for (LanBean server : LanResultParser.parse((JSONObject) response).lanList) {
            // indexOf matches through LanBean's equals; a language the server lists but the phone
            // lacks gives -1 and is skipped.
            int index = installed.indexOf(server);
            if (index >= 0 && server.iniVersion > installed.get(index).iniVersion) {
                // Names are joined with commas, e.g. hi and ta both newer give "hi, ta".
                names.append(names.length() == 0 ? "" : ", ").append(server.abbreviation);
            }
        }
        if (names.length() > 0) {
            Intent intent = new Intent("com.melvalia.inputmethod.action.SettingLan").setPackage(context.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            LanguageDao.showNotification(context, 2, context.getString(R.string.app_name),
                    context.getString(R.string.notification_language_update, names), pendingIntent);
        }
    }
}
