/*
 * Handles a tap on a symbol list item. A symbol whose index is a valid core code changes the input
 * mode, sets the input view again and refreshes the scrolling candidate view. Otherwise the
 * language is switched by the symbol's text and the keyboard view is reset. Taps are ignored when
 * the input method or the symbol at that position is missing.
 */
package com.melvalia.inputmethod.keyboard;

import android.view.View;
import android.widget.AdapterView;

import com.melvalia.inputmethod.expression.symbol.ExpressionSymbolBean;
import com.melvalia.inputmethod.util.UnicodeTextUtil;

final class SymbolItemClickListener implements AdapterView.OnItemClickListener {

	final CandidateListView owner;

	SymbolItemClickListener(CandidateListView candidateListView) {
		owner = candidateListView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
	                              int position, long id) {
		ExpressionSymbolBean symbolBean = owner.adapter.getSymbol(position);
		if ( owner.parent.inputMethod == null  || symbolBean == null )
			return;
        if(owner.parent.inputMethod.isCoreCodeValid(symbolBean.index))
        {
            owner.parent.inputMethod.changeInputMode(symbolBean.index, symbolBean.text);
            owner.parent.inputMethod.setInputView(owner.parent.keyboardSource);
            owner.parent.inputMethod.scrollCandidateView.refresh();
        }
        else
        {
            // For a supported code the text is converted with UnicodeTextUtil.toEmojiText first. If
            // that throws, it falls through and switches with the raw text.
            if(owner.parent.inputMethod.isCoreCodeSupported(symbolBean.index)){
                try {
                    String val = UnicodeTextUtil.toEmojiText(symbolBean.text);
                    owner.parent.inputMethod.switchLanguage(val);
                    owner.parent.inputMethod.resetKeyboardView();
                    // Returning here skips the raw-text switch below, so the language is switched
                    // only once.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            owner.parent.inputMethod.switchLanguage(symbolBean.text);
            owner.parent.inputMethod.resetKeyboardView();
        }
	}

}
