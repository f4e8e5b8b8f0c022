/*
 * View holder kept as a cell's tag so getView reuses its TextView.
 */
package com.melvalia.inputmethod.fastinput;

import android.widget.TextView;

final class ItemHolder {

	public TextView textView;

}
