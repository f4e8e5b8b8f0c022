/*
 * Finishes a store theme download started by ThemeItemClickListener. Success marks the theme as
 * state 5, records the file path, saves it through DbManager and installs it with apply; failure
 * marks it state 4, hides the progress view and shows a download-failed toast. apply is also
 * called directly for themes already in state 5.
 */
package com.melvalia.inputmethod.settings.ui;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;
import com.hitap.inputmethod.indic.R;

import java.io.File;

/**
 * A store theme's package is here: it is kept as installed (5) and installs through the service.
 */
final class ThemeStoreDownloadCallback extends RequestCallBack<File> {
    final RecommendThemeFragment fragment;
    final ThemeBean theme;

    ThemeStoreDownloadCallback(RecommendThemeFragment fragment, ThemeBean theme) {
        this.fragment = fragment;
        this.theme = theme;
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        theme.state = 5;
        // The path is set before saving and applying because applyTheme copies themePath into the
        // install Params.
        theme.themePath = responseInfo.result.getAbsolutePath();
        DbManager.getInstance().saveTheme(theme);
        apply(fragment, theme);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        theme.state = 4;
        fragment.progressView.setVisibility(View.GONE);
        ToastUtils.show(fragment.context, R.string.text_download_failed);
    }

    /**
     * The result comes back to the page (RecommendThemeFragment.onParamsEvent).
     */
    static void apply(RecommendThemeFragment fragment, ThemeBean theme) {
        // The text being typed is committed before the install; with a null themeService,
        // applyTheme sends nothing.
        ThemeApplier.prepare();
        ThemeApplier.applyTheme(fragment.settingActivity.themeService, theme,
                RecommendThemeFragment.class.getSimpleName(), true);
    }
}
