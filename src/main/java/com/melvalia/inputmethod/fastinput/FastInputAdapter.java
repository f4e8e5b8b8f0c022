/*
 * Two-page pager adapter: page 0 shows recently used emojis and page 1 shows number emojis, each
 * as a GridView driven by its own FastInputGridAdapter. Page views are inflated once and cached in
 * a SparseArray keyed by position, so later instantiate calls reattach the same view instead of
 * inflating again. refreshData reloads both lists from the EmojiManager2 singleton into whichever
 * grid adapters already exist, then notifies the pager.
 */
package com.melvalia.inputmethod.fastinput;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.melvalia.inputmethod.expression.emoji.EmojiBean2;
import com.melvalia.inputmethod.expression.emoji.EmojiManager2;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.keyboard.KeyboardView3;
import com.melvalia.inputmethod.util.Logger;
import com.hitap.inputmethod.indic.R;

import java.util.List;

// 快捷输入栏slider的adapter
public class FastInputAdapter extends PagerAdapter {
	private static final String TAG = FastInputAdapter.class.getSimpleName();

	/**
	 * Views by page position; entries are never removed, so destroyItem only detaches a page from
	 * the container.
	 */
	private SparseArray<View> pageViews;
	/**
	 * Grid adapter for page 0 (recent emojis); null until that page is first instantiated.
	 */
	private FastInputGridAdapter firstPageAdapter;
	/**
	 * Grid adapter for page 1 (number emojis); null until that page is first instantiated.
	 */
	private FastInputGridAdapter secondPageAdapter;
	private FunnyIME ime;
	private Context context;
	private KeyboardView3 keyboardView;

	public FastInputAdapter(Context ctx, FunnyIME fime, KeyboardView3 keyboard) {
		ime = fime;
		context = ctx;
		pageViews = new SparseArray<View>();
		this.keyboardView = keyboard;
	}

	/**
	 * Works before any page exists: null grid adapters are skipped, and their lists are read fresh
	 * when the page is first built.
	 */
	public final void refreshData() {
		List<EmojiBean2> datas = EmojiManager2.getInstance().getNumberEmojis();
		if (secondPageAdapter != null) {
			secondPageAdapter.updateItems(datas);
		}
		datas = EmojiManager2.getInstance().getRecentEmojis();
		if (firstPageAdapter != null) {
			firstPageAdapter.updateItems(datas);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Fixed at two pages; instantiateItem has branches only for positions 0 and 1.
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Logger.debug(TAG, "instantiateItem postion = " + position);
		View view = pageViews.get(position);
		// Only the first instantiation of a position inflates; a cached view comes back with its
		// grid adapter already set.
		if (view == null) {
			if (position == 0) {
				view = LayoutInflater.from(context).inflate(
						R.layout.fast_input_gridview, null);
				GridView gridView = (GridView) view;
				List<EmojiBean2> datas = EmojiManager2.getInstance()
						.getRecentEmojis();
				if (firstPageAdapter == null) {
					firstPageAdapter = new FastInputGridAdapter(context, ime,
							datas, keyboardView);
					gridView.setAdapter(firstPageAdapter);
				}
			} else if (position == 1) {
				view = LayoutInflater.from(context).inflate(
						R.layout.fast_input_gridview, null);
				GridView gridView = (GridView) view;
				List<EmojiBean2> datas = EmojiManager2.getInstance()
						.getNumberEmojis();
				if (secondPageAdapter == null) {
					secondPageAdapter = new FastInputGridAdapter(context, ime,
							datas, keyboardView);
					gridView.setAdapter(secondPageAdapter);
				}
			}
		}
		// Caching before addView lets destroyItem later find the exact view to detach.
		pageViews.put(position, view);
		container.addView(view);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Logger.debug(TAG, "destroyItem position = " + position);
		// Removes the cached view for this position, the same object instantiateItem returned.
		container.removeView(pageViews.get(position));
	}

}
