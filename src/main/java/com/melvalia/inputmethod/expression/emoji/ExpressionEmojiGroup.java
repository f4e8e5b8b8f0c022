/*
 * Serializable ExpressionItem that carries a list of EmojiBean2 entries as one emoji group.
 */
package com.melvalia.inputmethod.expression.emoji;

import com.melvalia.inputmethod.expression.ExpressionItem;

import java.io.Serializable;
import java.util.List;

public final class ExpressionEmojiGroup extends ExpressionItem implements
		Serializable {
	public List<EmojiBean2> expressions;
}
