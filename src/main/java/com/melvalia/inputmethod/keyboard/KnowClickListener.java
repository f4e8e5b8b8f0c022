/*
 * Handles the I-know button by choosing between the one-time swipe-to-switch-language tip and
 * closing the guide.
 */
package com.melvalia.inputmethod.keyboard;

import android.view.View;

import com.melvalia.inputmethod.settings.AppSettings;
import com.hitap.inputmethod.indic.R;

final class KnowClickListener implements View.OnClickListener {
    final GuideCancelClickListener previousListener;

    KnowClickListener(GuideCancelClickListener previousListener) {
        this.previousListener = previousListener;
    }

    @Override
    public final void onClick(View view) {
        AppSettings.getInstance();
        boolean firstShowSwipeLanTip = AppSettings.getBooleanByResId(
                R.string.pref_first_show_switch_lan_tip, true);
        int enabledLanCount = AppSettings.getLanEnabled();

        // The switch tip shows only the first time and only when more than one language is
        // enabled; clearing the preference here keeps it from showing again.
        if (firstShowSwipeLanTip && enabledLanCount > 1) {
            AppSettings.setBooleanByResId(R.string.pref_first_show_switch_lan_tip, false);
            previousListener.guideView.tipType = 1;
            previousListener.guideView.removeAllViews();
            previousListener.guideView.invalidate();
            // With tipType set to 1, the redraw above draws the switch-key highlight, and the
            // guide is asked to close after 3 seconds.
            previousListener.guideView.scheduleDismiss(3000);
        } else {
            previousListener.guideView.removeAllViews();
            previousListener.guideView.ime.hideTipPopup();
        }
    }
}
