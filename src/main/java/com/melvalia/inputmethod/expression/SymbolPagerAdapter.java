/*
 * Supplies ViewPager pages of symbol expressions: one four-column AsymmetricGridView per
 * SymbolCategory in items, plus a tab icon for each page. Each page wraps an
 * ExpressionSymbolAdapter in an AsymmetricGridAdapter and is cached by position, so destroyItem
 * only detaches it. refresh swaps page 0's symbols for ExpressionSymbolManager's history. release
 * drops both the item list and the cache, after which no page can be built, refreshed or iconed.
 */
package com.melvalia.inputmethod.expression;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvalia.inputmethod.expression.symbol.ExpressionSymbolAdapter;
import com.melvalia.inputmethod.expression.symbol.ExpressionSymbolBean;
import com.melvalia.inputmethod.expression.symbol.ExpressionSymbolManager;
import com.melvalia.inputmethod.expression.symbol.SymbolCategory;
import com.melvalia.inputmethod.expression.symbol.view.AsymmetricGridAdapter;
import com.melvalia.inputmethod.expression.symbol.view.AsymmetricGridView;
import com.melvalia.inputmethod.expression.symbol.view.DisplayUtils;
import com.melvalia.inputmethod.expression.indicator.TabIconProvider;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.ui.FunctionIcons;
import com.melvalia.inputmethod.ui.layouts.SkinManager;
import com.hitap.inputmethod.indic.R;

import java.util.List;

/**
 * 
 * 符号表情
 *
 */
public class SymbolPagerAdapter extends PagerAdapter implements TabIconProvider {
	/**
	 * This is an entry count, not bytes, because the default sizeOf returns 1 per cached grid.
	 */
	private static final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
	private LruCache<Integer, AsymmetricGridView> viewCache = new LruCache<Integer, AsymmetricGridView>(cacheSize);
	FunnyIME ime;
	private List<ExpressionItem> items;
	private LayoutInflater inflater;
	private FunctionIcons iconProvider;

	public SymbolPagerAdapter(FunnyIME ime, List<ExpressionItem> items) {
		this.ime = ime;
		this.items = items;
		inflater = LayoutInflater.from(ime);
		iconProvider = SkinManager.getInstance(ime).getFunctionIcons();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		AsymmetricGridView view = viewCache.get(position);
		if (view == null) {
			view = (AsymmetricGridView) inflater.inflate(R.layout.expression_symbol_asymmetric_gridview, null);
			// A spacing of 3 dp is converted to pixels for the current display density.
			view.setRequestedHorizontalSpacing(DisplayUtils.dpToPx(ime, 3.0F));
			view.setRequestedColumnCount(4);
			view.setOverScrollMode(View.OVER_SCROLL_NEVER);
			// Every item must be a SymbolCategory, or this cast throws ClassCastException.
			SymbolCategory symbolCategory = (SymbolCategory) items.get(position);
			List<ExpressionSymbolBean> symbols = symbolCategory.symbols;
			ExpressionSymbolAdapter expressionSymbolAdapter = new ExpressionSymbolAdapter(ime, symbols);
			AsymmetricGridAdapter adapter = new AsymmetricGridAdapter(ime, view, expressionSymbolAdapter);
			view.setAdapter(adapter);
			// The listener receives the inner symbol adapter rather than the wrapping grid
			// adapter.
			view.setOnItemClickListener(new SymbolItemClickListener(this, expressionSymbolAdapter));
			viewCache.put(position, view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public final void release() {
		if (items != null) {
			// items is the list object the caller passed in, so clearing it also empties the
			// caller's list.
			items.clear();
			items = null;
		}

		if (viewCache != null) {
			viewCache.evictAll();
			viewCache = null;
		}
	}

	public final void refresh() {
		// viewCache must still exist, so refresh cannot follow release. If page 0 is not cached,
		// nothing happens.
		View view = viewCache.get(0);
		if (view != null) {
			AsymmetricGridAdapter adapter = (AsymmetricGridAdapter) ((AsymmetricGridView) view).getAdapter();
			// The grid adapter is unwrapped to reach the symbol adapter that holds the displayed
			// list.
			ExpressionSymbolAdapter symbolAdapter = (ExpressionSymbolAdapter) adapter.getWrappedAdapter();
			List<ExpressionSymbolBean> symbols = ExpressionSymbolManager.getInstance().getHistory();
			symbolAdapter.setItems(symbols);
			symbolAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	@Override
	public final Drawable getTabIcon(int position) {
		// Throws if called after release, because items is then null.
		ExpressionItem item = items.get(position);
		return iconProvider.getImage(item.iconPath);
	}

	public final void setItems(List<ExpressionItem> items) {
		// Cached pages are not rebuilt and no change is notified; only pages built afterwards see
		// the new list.
		this.items = items;
	}
}
