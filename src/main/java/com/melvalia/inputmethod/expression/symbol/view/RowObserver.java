/*
 * Rebuilds the grid adapter's rows both when the wrapped adapter's data changes and when it is
 * invalidated.
 */
package com.melvalia.inputmethod.expression.symbol.view;

import android.database.DataSetObserver;

/**
 * 被包装的适配器数据变化时重新分行
 */
final class RowObserver extends DataSetObserver {
    private final AsymmetricGridAdapter<?> adapter;

    RowObserver(AsymmetricGridAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        // buildRows also notifies the list view, so the rows on screen are refreshed.
        adapter.buildRows();
    }

    @Override
    public void onInvalidated() {
        adapter.buildRows();
    }
}
