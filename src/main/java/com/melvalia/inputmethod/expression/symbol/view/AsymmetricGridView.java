/*
 * A ListView whose rows are built by AsymmetricGridAdapter from the column count (2 unless set)
 * and the horizontal spacing held here. The adapter reads both when it builds rows, so a later
 * change shows only after the next rebuild. The click listener is stored here instead of being
 * handed to ListView, and is reached only through onItemClicked from the per-item forwarders.
 */
package com.melvalia.inputmethod.expression.symbol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 不等宽网格：每行是一个列表项，行内各项按自己的列数占宽度。
 * 点击回调收到的是被包装的适配器中的位置。
 */
public class AsymmetricGridView extends ListView {
    /**
     * The number of columns each row is split into.
     */
    int columnCount = 2;
    /**
     * The gap in pixels between neighbouring items in a row.
     */
    int horizontalSpacing;
    private OnItemClickListener itemClickListener;

    public AsymmetricGridView(Context context) {
        super(context);
    }

    public AsymmetricGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRequestedColumnCount(int count) {
        columnCount = count;
    }

    public void setRequestedHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // ListView's own item-click handling is not given the listener, so a tap on a row as a
        // whole does not reach it.
        itemClickListener = listener;
    }

    final void onItemClicked(View view, int position) {
        if (itemClickListener != null) {
            // The position in the wrapped adapter is passed as both the position and the id.
            itemClickListener.onItemClick(this, view, position, position);
        }
    }
}
