/*
 * Keeps one grid row's text and icon views, stored as the row's tag, so getView skips lookups on
 * recycled rows.
 */
package com.melvalia.inputmethod.expression.symbol;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View Holder
 */
public final class SymbolViewHolder {
    final ExpressionSymbolAdapter adapter;
    public TextView textView;
    public ImageView iconView;

    public SymbolViewHolder(ExpressionSymbolAdapter adapter) {
        this.adapter = adapter;
    }

}
