/*
 * Supplies ViewPager pages of emoji: one seven-column grid per ExpressionEmojiGroup in items, plus
 * a tab icon for each page. Pages are inflated once and kept in an LruCache keyed by position.
 * destroyItem only detaches a view, so a later instantiateItem reattaches the same one. Page 0
 * alone carries the quick-input checkbox, which shares quickInputChecked and appSettings with
 * QuickInputClickListener. refresh reloads that page's grid from EmojiManager2's history.
 */
package com.melvalia.inputmethod.expression;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.melvalia.dlibrary.data.cache.ResourceCache;
import com.melvalia.dlibrary.ui.android.library.AppSettings;
import com.melvalia.dlibrary.ui.android.library.DLAndroidApplication;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.expression.emoji.EmojiGridAdapter;
import com.melvalia.inputmethod.expression.emoji.EmojiManager2;
import com.melvalia.inputmethod.expression.emoji.ExpressionEmojiGroup;
import com.melvalia.inputmethod.expression.indicator.TabIconProvider;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.ui.FunctionIcons;
import com.melvalia.inputmethod.ui.layouts.SkinManager;
import com.hitap.inputmethod.indic.R;

import java.util.List;

/**
 * Pager adapter that shows the emoji pages.
 */
public class EmojiPagerAdapter extends PagerAdapter implements TabIconProvider {
	/**
	 * LruCache's default sizeOf counts entries, so this limit is a number of cached pages, not
	 * bytes. With a 64 MB heap it allows 8388608 pages.
	 */
	private static final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
	private LruCache<Integer, View> viewCache = new LruCache<Integer, View>(cacheSize);
	FunnyIME ime;
	AppSettings appSettings;
	private List<ExpressionItem> items;
	private LayoutInflater inflater;
	private FunctionIcons iconProvider;
	private Drawable quickInputIcon;
	private ResourceCache fastInputTip;
	/**
	 * Current quick-input state. It is read from settings when page 0 is built and flipped by
	 * QuickInputClickListener.
	 */
	boolean quickInputChecked;

	public EmojiPagerAdapter(FunnyIME ime, List<ExpressionItem> items) {
		appSettings = ((DLAndroidApplication) AppContext.getInstance().getApplication()).getSettings();
		fastInputTip = ((DLAndroidApplication) AppContext.getInstance().getApplication()).getSettings().fastInputTip;
		this.ime = ime;
		this.items = items;
		inflater = LayoutInflater.from(ime);
		iconProvider = SkinManager.getInstance(ime).getFunctionIcons();
		quickInputIcon = SkinManager.getInstance(ime).getFunctionIcons().getImage("Quick_Input_Switch");
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// On a cache hit the stored view is reused as is. It has no parent because destroyItem
		// removed it from the container.
		View view = viewCache.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.expression_emoji_gridview, null);
			// The tip is one-shot. The setting is cleared below, so only the first page built
			// while it is enabled shows the tip, and every later build hides it.
			boolean isResetFastInputGuide = fastInputTip.isEnabled();
			View fastInputTipLy = view.findViewById(R.id.fast_input_tip_ly);
			if (isResetFastInputGuide) {
				fastInputTipLy.setVisibility(View.VISIBLE);
				TextView tv_fast_input_tip = (TextView) view.findViewById(R.id.fast_input_tip);
				fastInputTip.setEnabled(false);
				// The tip text follows the current switch state: the "close" text when quick input
				// is on, the "open" text when it is off.
				if (appSettings.quickInputSwitch.isEnabled())
					tv_fast_input_tip.setText(R.string.close_fast_input_tips);
				else
					tv_fast_input_tip.setText(R.string.open_fast_input_tips);
			} else
				fastInputTipLy.setVisibility(View.GONE);

			GridView gridView = (GridView) view.findViewById(R.id.gv_eomji);
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			gridView.setNumColumns(7);
			// Every item must be an ExpressionEmojiGroup. Any other ExpressionItem subclass here
			// throws ClassCastException.
			ExpressionEmojiGroup emojiGroup = (ExpressionEmojiGroup) items.get(position);
			EmojiGridAdapter emojiAdapter = new EmojiGridAdapter(ime, emojiGroup.expressions);
			gridView.setAdapter(emojiAdapter);

			CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_quick_input);

			if (position == 0) {
				checkBox.setVisibility(View.VISIBLE);
				
				quickInputChecked = appSettings.quickInputSwitch.isEnabled();
				if (quickInputIcon != null) {
					// A new Drawable is made from the constant state so the checkbox does not
					// share the skin's own Drawable instance.
					checkBox.setBackgroundDrawable(quickInputIcon.getConstantState().newDrawable());
					checkBox.setSelected(quickInputChecked);
				}
				checkBox.setOnClickListener(new QuickInputClickListener(this, checkBox));
			} else {
				checkBox.setVisibility(View.GONE);
			}
			viewCache.put(position, view);
		}
		container.addView(view);
		return view;
	}

	public final void refresh() {
		// This only acts if page 0 has been built and is still cached; otherwise it does nothing.
		// It throws if called after release, because release nulls viewCache.
		View view = viewCache.get(0);
		if (view != null) {
			GridView gridView = (GridView) view.findViewById(R.id.gv_eomji);
			EmojiGridAdapter adapter = (EmojiGridAdapter) gridView.getAdapter();
			adapter.setItems(EmojiManager2.getInstance().getHistory());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the cached copy stays in viewCache for reuse.
		container.removeView((View) object);
	}

	public final void release() {
		if (viewCache != null) {
			// After this, viewCache is null, so instantiateItem and refresh can no longer be
			// called on this adapter.
			viewCache.evictAll();
			viewCache = null;
		}
	}

	public final void setItems(List<ExpressionItem> items) {
		// Pages already cached keep their old content. Only pages built after this call use the
		// new list.
		this.items = items;
	}

	@Override
	public final Drawable getTabIcon(int position) {
		ExpressionItem item = items.get(position);
		// The icon is resolved by the item's iconPath from the skin's function icons.
		return iconProvider.getImage(item.iconPath);
	}
}
