/*
 * Callback that receives the bean of a tapped settings grid cell.
 */
package com.melvalia.inputmethod.candidatesetting;

import com.melvalia.inputmethod.settings.ui.bean.CanSettingBean;

public interface OnSettingClickListener {

   public void onSettingClick(CanSettingBean settingBean);
}
