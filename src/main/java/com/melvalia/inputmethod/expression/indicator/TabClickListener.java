/*
 * Switches the owner's ViewPager to the tapped TabView's index. The current item is read first, so
 * tapping the page already shown also tells the owner's TabSelectListener, if one is set.
 */
package com.melvalia.inputmethod.expression.indicator;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	final TabPageIndicator owner;

	TabClickListener(TabPageIndicator tabPageIndicator) {
		owner = tabPageIndicator;
	}

	@Override
	public final void onClick(View v) {
		TabView tabview = (TabView) v;
		int oldSelected = owner.viewPager.getCurrentItem();
		int newSelected = tabview.getIndex();
		owner.viewPager.setCurrentItem(newSelected);
		if ((oldSelected == newSelected) && (owner.tabSelectListener != null)) {
			TabSelectListener listener = owner.tabSelectListener;
			listener.onTabReselected(newSelected);
		}
	}

}
