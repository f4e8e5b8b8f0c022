/*
 * Callbacks for committing a chosen candidate or text, tracking the selected index, setting
 * composing text and clearing candidates.
 */
package com.melvalia.inputmethod.keyboard;

public interface SuggestionListener {
    void commitCandidate(int index, CharSequence candidates);

    void commitCandidateText(int selectedIndex, String candidate);

    void commitText(CharSequence candidate);

    void setSelectedIndex(int selectedIndex);

    void setComposingText(CharSequence text);

    void clearCandidates();
}
