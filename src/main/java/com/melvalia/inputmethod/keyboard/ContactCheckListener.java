package com.melvalia.inputmethod.keyboard;

import android.widget.CompoundButton;

/**
 * Ticking a contact row selects the contact for insertion.
 */
final class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final ContactCandidate contact;

	ContactCheckListener(ContactCandidate contact) {
		this.contact = contact;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		contact.selected = checked;
	}
}
