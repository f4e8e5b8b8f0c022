/*
 * Distinct int keys, 0 to 5, one per button image slot.
 */
package com.melvalia.inputmethod.ui;

/**
 * ButtonImages 中按钮图标与背景的键
 */
public final class ButtonIds {
	public static final int CLOSE = 0;
	public static final int LOGO = 1;
	public static final int BACK = 2;
	public static final int LEFT = 3;
	public static final int RIGHT = 4;
	public static final int FADING = 5;
}
