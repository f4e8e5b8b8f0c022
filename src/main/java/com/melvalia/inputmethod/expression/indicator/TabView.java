/*
 * An ImageView tab, styled through the vpiTabPageIndicatorStyle attribute, that keeps its owning
 * indicator and its page index. TabClickListener reads that index through getIndex to choose the
 * page.
 */
package com.melvalia.inputmethod.expression.indicator;

import android.content.Context;
import android.widget.ImageView;

import com.hitap.inputmethod.indic.R;

final class TabView extends ImageView {
	
	public TabView(TabPageIndicator tabPageIndicator, Context context) {
		super(context, null, R.attr.vpiTabPageIndicatorStyle);
		owner = tabPageIndicator;
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public final int getIndex() {
		return index;
	}

	final TabPageIndicator owner;
	int index;
}
