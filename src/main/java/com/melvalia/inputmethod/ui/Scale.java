/*
 * Mutable scale factor holder, starting at zero; KeyStyle copies it.
 */
package com.melvalia.inputmethod.ui;

public final class Scale {
	public double scale = 0.0d;
	
	public Scale() {
	}
}
