/*
 * Turns a tapped grid position into a symbol from the adapter. It records the symbol's use in the
 * history and then types its display text through the IME. A position that yields no symbol does
 * nothing.
 */
package com.melvalia.inputmethod.expression;

import android.view.View;
import android.widget.AdapterView;

import com.melvalia.inputmethod.expression.symbol.ExpressionSymbolAdapter;
import com.melvalia.inputmethod.expression.symbol.ExpressionSymbolBean;
import com.melvalia.inputmethod.expression.symbol.ExpressionSymbolManager;

/**
 * A tapped symbol is typed and counted in the symbol history.
 */
final class SymbolItemClickListener implements AdapterView.OnItemClickListener {
    final SymbolPagerAdapter owner;
    final ExpressionSymbolAdapter symbolAdapter;

    SymbolItemClickListener(SymbolPagerAdapter owner, ExpressionSymbolAdapter symbolAdapter) {
        this.owner = owner;
        this.symbolAdapter = symbolAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExpressionSymbolBean bean = symbolAdapter.getSymbol(position);
        // A null symbol skips both the history update and the typing.
        if (bean != null) {
            // Recorded before typing, so the history counts this tap even though the text is
            // committed afterwards.
            ExpressionSymbolManager.getInstance().recordUsage(bean);
            // commitRawText first commits the word being composed, then the symbol after it.
            owner.ime.commitRawText(bean.getDisplayText());
        }
    }
}
