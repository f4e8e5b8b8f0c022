/*
 * Holds public static string keys for theme data, plus a check of whether the stored theme type is
 * the typewriter theme. isCurrentTypeWriter goes through AppSettings.getInstance, so it can
 * trigger that singleton's first-install seeding.
 */
package com.melvalia.inputmethod.settings;

import android.text.TextUtils;

public final class ThemeConstants {
    public static String uiTag = "UI";

    public static String targetPathKey = "targetpath";
    public static String resolutionKey = "resolution";
    public static String assetsKey = "assets";
	public static String indexKey = "index";
	public static String resultKey = "result";
	public static String resultDetailKey = "result_detail";
	public static String installKey = "install";
	public static String resultSwitchKey = "result_switch";
	public static String mobiThemeKey = "mobi_theme";

	public static boolean isCurrentTypeWriter() {
		return isTypeWriterName(AppSettings.getInstance().getThemeType());
	}

	public static boolean isTypeWriterName(final String themeName) {
		// A null or empty name returns false; otherwise only an exact, case-sensitive
		// "type_writer" matches.
		return (!TextUtils.isEmpty(themeName)) && "type_writer".equals(themeName);
	}
}
