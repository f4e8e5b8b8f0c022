/*
 * Holds one contact entry's name, number and selected flag.
 */
package com.melvalia.inputmethod.keyboard;

public final class ContactCandidate {

	public String name;

	public String number;

	public boolean selected;
}
