/*
 * Constants only; the third expression icon sits at 4, after SKINS and SETTINGS, not next to the
 * other two.
 */
package com.melvalia.inputmethod.ui;

/**
 * 功能栏图标在 FunctionIcons 中的序号
 */
public final class IconIndex {
	public static final int EXPRESSION_FIRST = 0;
	public static final int EXPRESSION_SECOND = 1;
	public static final int SKINS = 2;
	public static final int SETTINGS = 3;
	public static final int EXPRESSION_THIRD = 4;
}
