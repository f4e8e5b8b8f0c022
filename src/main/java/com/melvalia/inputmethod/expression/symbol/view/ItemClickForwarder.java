/*
 * Forwards one row item's click to the grid with the item's position in the wrapped adapter; the
 * position is fixed when the row view is built.
 */
package com.melvalia.inputmethod.expression.symbol.view;

import android.view.View;

/**
 * 行内一项被点击时，把它在被包装适配器中的位置交给网格
 */
final class ItemClickForwarder implements View.OnClickListener {
    private final AsymmetricGridView grid;
    private final int position;

    ItemClickForwarder(AsymmetricGridView grid, int position) {
        this.grid = grid;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The grid passes this position on unchanged as both the position and the id.
        grid.onItemClicked(view, position);
    }
}
