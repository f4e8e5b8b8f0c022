/*
 * Three exact string keys for the candidate layout, symbol text and dialog text colours.
 */
package com.melvalia.inputmethod.ui;

/**
 * 主题 phoneTheme.ini 的 User_Color 节中的颜色名
 */
public final class INIKeyCode$UserColor {
	public static final String CANDIDATE_LAYOUT_COLOR = "candidate_layout_color";
	public static final String SYMBOL_TEXT_COLOR = "symbol_text_color";
	public static final String DIALOG_TEXT_COLOR = "dialog_text_color";
}
