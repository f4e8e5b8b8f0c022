/*
 * Handles clicks on page 0's quick-input checkbox. It flips the adapter's shared flag, saves the
 * new value to settings, updates the checkbox's selected state, and then resets the keyboard view.
 */
package com.melvalia.inputmethod.expression;

import android.view.View;
import android.widget.CheckBox;

final class QuickInputClickListener implements View.OnClickListener {
	final EmojiPagerAdapter adapter;
	final CheckBox box;

	QuickInputClickListener(EmojiPagerAdapter adapter, CheckBox box) {
		this.adapter = adapter;
		this.box = box;
	}

	@Override
	public final void onClick(View v) {
		adapter.quickInputChecked = !adapter.quickInputChecked;
		adapter.appSettings.quickInputSwitch.setEnabled(adapter.quickInputChecked);
		box.setSelected(adapter.quickInputChecked);
		adapter.ime.resetKeyboardView();
	}
}
