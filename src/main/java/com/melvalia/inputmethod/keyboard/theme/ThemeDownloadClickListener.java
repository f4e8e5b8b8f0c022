/*
 * Click handler for the dialog's download button. Without a network it shows a toast and closes
 * the dialog; otherwise it starts downloading the dialog's theme.
 */
package com.melvalia.inputmethod.keyboard.theme;

import com.melvalia.inputmethod.AppContext;
import android.view.View;

import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;
import com.melvalia.inputmethod.util.NetworkUtils;
import com.hitap.inputmethod.indic.R;

final class ThemeDownloadClickListener implements View.OnClickListener {
    final ThemeDownloadDialog owner;

    ThemeDownloadClickListener(ThemeDownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Availability is checked through the application context, while the toast uses the
        // dialog's context.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance())) {
            ToastUtils.show(owner.context, R.string.network_disable_tips);
            owner.dismiss();
            return;
        }
        owner.startDownload(owner.theme);
    }
}
