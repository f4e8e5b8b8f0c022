package com.melvalia.inputmethod.expression.indicator;

import android.support.v4.view.ViewPager;

/**
 * 图标指示器
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
