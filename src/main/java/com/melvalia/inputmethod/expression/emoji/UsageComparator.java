/*
 * Orders EmojiBean2 objects by id in descending order, so higher usage counts sort first; equal
 * ids compare as 0.
 */
package com.melvalia.inputmethod.expression.emoji;

import java.util.Comparator;

/**
 * @see{java.util.Comparator}
 * @see{java.util.Collections#sort}
 *
 */
public final class UsageComparator implements Comparator {

	@Override
	public final int compare(Object arg1, Object arg2) {
		EmojiBean2 bean1 = (EmojiBean2)arg1;
		EmojiBean2 bean2 = (EmojiBean2)arg2;
		return     bean1.id > bean2.id ? -1 :
	           (bean1.id < bean2.id ? 1 : 0);  
	}
}
