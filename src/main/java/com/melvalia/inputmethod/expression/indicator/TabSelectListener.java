package com.melvalia.inputmethod.expression.indicator;

/**
 * 表情布局 选中监听器
 * 
 */
public interface TabSelectListener {

	/**
	 * The tab already shown was tapped again.
	 */
	void onTabReselected(int position);
}
