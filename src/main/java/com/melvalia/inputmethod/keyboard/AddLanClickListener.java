/*
 * Handles the guide dialog's Add button by opening the language settings screen, then clearing the
 * dialog and hiding the tip popup.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Intent;
import android.view.View;

import com.melvalia.inputmethod.settings.ui.SettingLanActivity;

final class AddLanClickListener implements View.OnClickListener {
    final NoviceGuideView guide;

    AddLanClickListener(NoviceGuideView guide) {
        this.guide = guide;
    }

    @Override
    public final void onClick(View view) {
        Intent settingsIntent = new Intent(guide.context, SettingLanActivity.class);
        // The guide's context is the application context, so starting an activity needs NEW_TASK;
        // CLEAR_TASK clears any earlier activities of that task.
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        guide.context.startActivity(settingsIntent);
        guide.removeAllViews();
        guide.ime.hideTipPopup();
    }
}
