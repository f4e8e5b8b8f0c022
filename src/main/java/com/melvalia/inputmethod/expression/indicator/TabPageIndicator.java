/*
 * Shows one tab for each page of a pager whose adapter implements TabIconProvider. setViewPager
 * moves the page-change listener to the new pager and rebuilds the tabs. A tab click moves the
 * pager through the shared listener, and each page change marks only the matching tab as selected.
 * setViewPager must run before notifyDataSetChanged, which reads the pager and fails with a
 * NullPointerException when none is set.
 */
package com.melvalia.inputmethod.expression.indicator;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 表情分类标签：每页一个图标（TabIconProvider），点击切换页面，当前页的标签为选中状态
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	/**
	 * The pager whose pages the tabs mirror; null until setViewPager runs.
	 */
	ViewPager viewPager;
	TabSelectListener tabSelectListener;
	private final LinearLayout tabLayout;
	/**
	 * One listener serves every tab; it reads the index stored on the tab it receives.
	 */
	private final TabClickListener tabClickListener = new TabClickListener(this);

	public TabPageIndicator(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		// The row wraps its content, so tabs wider than the strip can be scrolled to.
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		// Removing the listener from the old pager keeps that pager's page changes from moving the
		// selection.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setTabSelectListener(TabSelectListener listener) {
		tabSelectListener = listener;
	}

	/**
	 * One tab for each page of the pager's adapter, when it gives tab icons.
	 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		// A null adapter, or one without icons, fails the instanceof test in the loop below, so no
		// tabs are made.
		PagerAdapter adapter = viewPager.getAdapter();
		// Without a height in pixels the tabs take their icons' size, unpadded.
		int size = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height : 0;
		for (int i = 0; adapter instanceof TabIconProvider && i < adapter.getCount(); i++) {
			TabView tab = new TabView(this, getContext());
			tab.index = i;
			tab.setImageDrawable(((TabIconProvider) adapter).getTabIcon(i));
			// The size is the strip's layout height in pixels, or 0 when it is MATCH_PARENT or
			// WRAP_CONTENT. Example: a height of 120 gives padding 20 on each side and a tab width
			// of 180; a size of 0 gives no padding and a tab that wraps its icon.
			tab.setPadding(size / 6, size / 6, size / 6, size / 6);
			tab.setOnClickListener(tabClickListener);
			// The tab of the page shown is shaded.
			StateListDrawable background = new StateListDrawable();
			// Only the selected state has a drawable, so unselected tabs show no shade.
			background.addState(new int[] {android.R.attr.state_selected}, new ColorDrawable(0x33000000));
			tab.setBackgroundDrawable(background);
			tabLayout.addView(tab, new LinearLayout.LayoutParams(size > 0 ? size * 3 / 2 : LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// The tabs are rebuilt unselected, so the pager's current page is marked again.
		onPageSelected(viewPager.getCurrentItem());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			// A position past the last tab leaves every tab unselected.
			tabLayout.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
