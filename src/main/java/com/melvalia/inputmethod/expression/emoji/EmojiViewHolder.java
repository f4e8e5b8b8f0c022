/*
 * Holds the child view of one emoji grid cell, stored as that cell view's tag by EmojiGridAdapter.
 */
package com.melvalia.inputmethod.expression.emoji;

public final class EmojiViewHolder {
	public EmojiTextView textView;

	final EmojiGridAdapter adapter;

	public EmojiViewHolder(EmojiGridAdapter emojiGridAdapter) {
		this.adapter = emojiGridAdapter;
	}

}
