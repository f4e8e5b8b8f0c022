/*
 * Ranks key suggestion from NONE through three levels, each with its own background.
 */
package com.melvalia.inputmethod.keyboard;

public enum SuggestionLevel {
	NONE, LEVEL1, LEVEL2, LEVEL3
}
