package com.melvalia.inputmethod.keyboard;

/**
 * Receiver registered through CandidateView3.setListener.
 */
public interface CandidateCallback {
	boolean isReady();

	boolean commitIndex(int selectedPos);

	boolean commitText(int index, CharSequence text);

	boolean clearComposing();

	/**
	 * Whether the shown candidates are suggestions (a long press on one is offered).
	 */
	boolean hasSuggestions();

}
