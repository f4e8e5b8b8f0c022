/*
 * Hides the spinner in every case. The fragment's themeList is cleared and refilled in place, then
 * ThemeRepository.applyThemeStates sets the entries' states against the recommended themes; the
 * first result creates the grid adapter and attaches the click listener, and later results pass
 * the list to setData.
 */
package com.melvalia.inputmethod.settings.ui;

import android.view.View;

import com.melvalia.inputmethod.settings.data.ThemeRepository;
import com.melvalia.inputmethod.settings.ui.adapter.ThemeGridAdapter;
import com.melvalia.inputmethod.settings.ui.bean.ThemeResult;

/**
 * On the UI thread: the server's themes fill the grid (those installed here marked as such); no
 * result shows the network tip.
 */
final class ThemeResultTask implements Runnable {
    final RecommendThemeFragment fragment;
    final ThemeResult result;

    ThemeResultTask(RecommendThemeFragment fragment, ThemeResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        fragment.progressView.setVisibility(View.GONE);
        // A null result or list leaves themeList and the grid as they were.
        if (result == null || result.themeList == null) {
            fragment.networkTipsView.setVisibility(View.VISIBLE);
            return;
        }
        // The same list object is kept because ThemeItemClickListener indexes fragment.themeList
        // by tap position.
        fragment.themeList.clear();
        fragment.themeList.addAll(result.themeList);
        ThemeRepository.applyThemeStates(fragment.themeList, ThemeRepository.getRecommendedThemes());
        if (fragment.themeAdapter == null) {
            fragment.themeAdapter = new ThemeGridAdapter(fragment.context, fragment.themeList);
            fragment.gridView.setAdapter(fragment.themeAdapter);
            fragment.gridView.setOnItemClickListener(fragment.itemClickListener);
        } else {
            fragment.themeAdapter.setData(fragment.themeList);
        }
    }
}
