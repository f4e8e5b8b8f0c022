/*
 * Packs the items of a wrapped list adapter into rows. Each row starts at the first item that
 * would overflow the grid's column count. Row bounds are kept as start positions with a final
 * entry holding the item count, and they are rebuilt whenever the wrapped adapter reports a
 * change. Each row is built fresh as a horizontal layout. An item's weight is its column span,
 * clamped to the range from 1 to the column count, and clicks go back to the grid with the item's
 * position in the wrapped adapter.
 */
package com.melvalia.inputmethod.expression.symbol.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 把普通适配器的项按列数依次排成行：放不下的项换到下一行。
 * 每行的视图是水平的 LinearLayout，各项的权重是它的列数。
 */
public class AsymmetricGridAdapter<T extends AsymmetricItem> extends BaseAdapter {
    private final Context context;
    private final AsymmetricGridView grid;
    /**
     * A RowObserver is registered on it here, so every change it reports rebuilds the rows.
     */
    private final ListAdapter wrappedAdapter;
    // 每行第一项的位置；最后一个元素是总项数
    private final List<Integer> rowStarts = new ArrayList<Integer>();

    public AsymmetricGridAdapter(Context context, AsymmetricGridView grid, ListAdapter wrappedAdapter) {
        this.context = context;
        this.grid = grid;
        this.wrappedAdapter = wrappedAdapter;
        wrappedAdapter.registerDataSetObserver(new RowObserver(this));
        buildRows();
    }

    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * Example with 4 columns and spans 2, 2, 3, 1: items 0 and 1 fill the first row; item 2 would
     * reach 7 and so starts a second row, which item 3 fills to 4. The result is rowStarts [0, 2,
     * 4], which makes 2 rows.
     */
    final void buildRows() {
        rowStarts.clear();
        int used = 0;
        int count = wrappedAdapter.getCount();
        for (int i = 0; i < count; i++) {
            int span = getSpan(i);
            // The first item always opens a row. An empty adapter leaves only the final entry,
            // [0], which gives 0 rows.
            if (i == 0 || used + span > grid.columnCount) {
                rowStarts.add(i);
                used = 0;
            }
            used += span;
        }
        rowStarts.add(count);
        // Tells the list view that the rows changed, so it asks for them again.
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private int getSpan(int position) {
        // Every item of the wrapped adapter is assumed to be a T; the unchecked cast throws only
        // when getColSpan is called on some other type.
        T item = (T) wrappedAdapter.getItem(position);
        // Example with 4 columns: a span of 6 becomes 4, and a span of 0 or less becomes 1.
        return Math.max(1, Math.min(item.getColSpan(), grid.columnCount));
    }

    @Override
    public int getCount() {
        // The final entry marks the end of the last row and is not a row itself.
        return rowStarts.size() - 1;
    }

    @Override
    public Object getItem(int row) {
        return row;
    }

    @Override
    public long getItemId(int row) {
        return row;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        // The recycled view is not reused: each call builds a new row and asks the wrapped adapter
        // for new item views.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // With the weight sum equal to the column count, a row whose spans add up to less leaves
        // empty space at the right. Example: spans 2 and 1 in 4 columns fill three quarters of the
        // row.
        layout.setWeightSum(grid.columnCount);
        for (int i = rowStarts.get(row); i < rowStarts.get(row + 1); i++) {
            View child = wrappedAdapter.getView(i, null, layout);
            // 项自己设定的高度保留
            ViewGroup.LayoutParams own = child.getLayoutParams();
            // Width 0 with the span as weight shares the row by columns. An item's own height is
            // kept, and an item without layout params wraps its content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    own != null ? own.height : ViewGroup.LayoutParams.WRAP_CONTENT, getSpan(i));
            if (i > rowStarts.get(row)) {
                // The spacing goes only between items, never before the first one in a row.
                params.leftMargin = grid.horizontalSpacing;
            }
            // Each item view gets its own forwarder holding its position in the wrapped adapter.
            child.setOnClickListener(new ItemClickForwarder(grid, i));
            layout.addView(child, params);
        }
        return layout;
    }
}
