/*
 * Serializable emoji record whose equals compares toString() text. Two beans are therefore equal
 * when unified and image match, whatever their id and type.
 */
package com.melvalia.inputmethod.expression.emoji;

import java.io.Serializable;

public final class EmojiBean2 implements Serializable {
	public int id;
	public String unified;//code
	public String image;
	public int type;

	@Override
	public final boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			if (o == this) {
				result = true; 
			} else if ((o instanceof EmojiBean2)
					&& ((EmojiBean2) o).toString().equals(this.toString())) {
				result = true;
			}
		}
		return result;

	}

	@Override
	public final String toString() {
		return "ExpressionEmojiBean{unified=" + unified + " , image=" + image
				+ "}";
	}
}
