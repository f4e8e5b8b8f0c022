/*
 * Supplies the drawable shown on the tab at a given page position.
 */
package com.melvalia.inputmethod.expression.indicator;

import android.graphics.drawable.Drawable;

/**
 * 标签图标提供者
 *
 */
public interface TabIconProvider {
  Drawable getTabIcon(int position);
}
