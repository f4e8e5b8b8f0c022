/*
 * Reads one column's placement and size from the config section named by tagName, using the parent
 * layout's key size and gaps as defaults; KeyboardLayout.parseCols builds one per column, stacks
 * its keys downward from vOffset, and starts the next column at width plus hGap to the right.
 */
package com.melvalia.inputmethod.keyboard;

import com.melvalia.inputmethod.ui.ThemeUtils;
import com.melvalia.inputmethod.util.IniConfig;

public final class ColumnLayout {
	KeyboardLayout parent;
	public int hOffset;
	public int vOffset;
	public int width;
	public int height;
	public int hGap;
	public int vGap;

	public ColumnLayout(KeyboardLayout keyboardLayout, String tagName, IniConfig iniConfig) {
		try {
			this.parent = keyboardLayout;
			// The default of -1 tells parseCols to place this column right after the previous one.
			// Any other value is taken from the left padding.
			this.hOffset = ThemeUtils.getScaledInt(iniConfig, tagName, "H_OFFSET", this.parent.usableWidth, -1);
			this.vOffset = ThemeUtils.getScaledInt(iniConfig, tagName, "V_OFFSET", this.parent.layoutHeight, 0);
			this.width = ThemeUtils.getScaledInt(iniConfig, tagName, "W", this.parent.usableWidth, this.parent.keyWidth);
			this.height = ThemeUtils.getScaledInt(iniConfig, tagName, "H", this.parent.layoutHeight, this.parent.keyHeight);
			this.hGap = ThemeUtils.getScaledInt(iniConfig, tagName, "H_GAP", this.parent.usableWidth, this.parent.horizontalGap);
			this.vGap = ThemeUtils.getScaledInt(iniConfig, tagName, "V_GAP", this.parent.layoutHeight, this.parent.verticalGap);
		} catch (NullPointerException nullPointerException) {
			;
		}

	}
}
