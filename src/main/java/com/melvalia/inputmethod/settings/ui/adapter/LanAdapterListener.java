package com.melvalia.inputmethod.settings.ui.adapter;

import com.melvalia.inputmethod.settings.ui.bean.LanBean;

/**
 * A tap on a language of the installed list.
 */
public interface LanAdapterListener {

    void onLanguageClick(LanBean bean);
}
