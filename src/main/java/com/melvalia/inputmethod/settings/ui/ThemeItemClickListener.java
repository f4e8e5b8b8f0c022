/*
 * Handles a tap on a theme in the store grid, showing the progress view first. A theme in state 5,
 * which ThemeStoreDownloadCallback sets after a saved download, goes straight to the install
 * service; without network the progress view is hidden again and a toast shown; otherwise the
 * package is downloaded and ThemeStoreDownloadCallback takes over.
 */
package com.melvalia.inputmethod.settings.ui;

import android.view.View;
import android.widget.AdapterView;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.settings.data.ThemeRepository;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;
import com.melvalia.inputmethod.util.NetworkUtils;
import com.hitap.inputmethod.indic.R;

import java.io.File;

/**
 * A store theme: an installed one is applied again, another one downloads, then installs.
 */
final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendThemeFragment fragment;

    ThemeItemClickListener(RecommendThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThemeBean theme = fragment.themeList.get(position);
        fragment.progressView.setVisibility(View.VISIBLE);
        if (theme.state == 5) {
            ThemeStoreDownloadCallback.apply(fragment, theme);
        } else if (!NetworkUtils.isNetworkAvailable(fragment.context)) {
            fragment.progressView.setVisibility(View.GONE);
            ToastUtils.show(fragment.context, R.string.network_disable_tips);
        } else {
            // The download folder is created first so the file can be written there; for themeId
            // 42 the target is ScreenConfig.downDir + "42.mobi".
            new File(ScreenConfig.downDir).mkdirs();
            ThemeRepository.downloadFile(theme.packageDownloadUrl, ScreenConfig.downDir + theme.themeId + ".mobi",
                    new ThemeStoreDownloadCallback(fragment, theme));
        }
    }
}
