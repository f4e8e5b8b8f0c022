/*
 * Checked exception with a message only; it adds no fields or behavior.
 */
package com.melvalia.inputmethod.exception;

public final class DataException extends Exception {

	public DataException(String s) {
		super(s);
	}

}
