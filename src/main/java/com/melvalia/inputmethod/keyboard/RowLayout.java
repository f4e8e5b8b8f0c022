/*
 * Reads one row section's geometry from the config, using the parent layout's key size and gaps as
 * defaults for values that are missing. KeyboardLayout.parseRows builds one per row, places the
 * row's keys starting at hOffset and vOffset, and then moves down by height plus vGap. The keys
 * list starts empty and is not filled here.
 */
package com.melvalia.inputmethod.keyboard;

import com.melvalia.inputmethod.ui.ThemeUtils;
import com.melvalia.inputmethod.util.IniConfig;

import java.util.ArrayList;
import java.util.List;

public final class RowLayout {
	KeyboardLayout parent;
	public int vOffset;
	public int hOffset;
	public int width;
	public int height;
	public int hGapQwerty;
	public int hGap;
	public int vGap;
	public int unitWidth;
	public int unitHeight;

	public int rowType;
	List<KeyParams> keys;
	public boolean initialized = false;
	// 首个字母键的尺寸
	boolean centerFound;
	int centerWidth;
	int centerHeight;

	public RowLayout(KeyboardLayout keyboardLayout, String tagName, IniConfig iniConfig) {
		try {
			this.parent = keyboardLayout;
			this.keys = new ArrayList<KeyParams>();
			// Defaults to -1 when the section sets no ROW_TYPE.
			this.rowType = ThemeUtils.getInteger(iniConfig, tagName, "ROW_TYPE", -1);
			this.hOffset = ThemeUtils.getScaledInt(iniConfig, tagName, "H_OFFSET", this.parent.usableWidth, 0);
			// The default of -1 tells parseRows to stack this row directly under the previous one.
			// hOffset, by contrast, defaults to 0, which starts the row at the left padding.
			this.vOffset = ThemeUtils.getScaledInt(iniConfig, tagName, "V_OFFSET", this.parent.layoutHeight, -1);
			this.width = ThemeUtils.getScaledInt(iniConfig, tagName, "W", this.parent.usableWidth, this.parent.keyWidth);
			this.height = ThemeUtils.getScaledInt(iniConfig, tagName, "H", this.parent.layoutHeight, this.parent.keyHeight);
			// The QWERTY gap falls back to the parent's own QWERTY gap, separately from hGap.
			this.hGapQwerty = ThemeUtils.getScaledInt(iniConfig, tagName, "H_GAP_QWERTY", this.parent.usableWidth, this.parent.qwertyHorizontalGap);
			this.hGap = ThemeUtils.getScaledInt(iniConfig, tagName, "H_GAP", this.parent.usableWidth, this.parent.horizontalGap);
			this.vGap = ThemeUtils.getScaledInt(iniConfig, tagName, "V_GAP", this.parent.layoutHeight, this.parent.verticalGap);
		} catch (NullPointerException e) {
		}
	}
}
