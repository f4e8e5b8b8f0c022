package com.melvalia.inputmethod.keyboard;

import android.view.View;

final class InsertClickListener implements View.OnClickListener {

	final ContactCandidateLayout owner;

	InsertClickListener(ContactCandidateLayout contactCandidateLayout) {
		owner = contactCandidateLayout;
	}

	@Override
	public final void onClick(View v) {
		if (owner.owner.inputMethod != null) {
			// Each selected entry's number (or address) is committed; its name ("phone", "email")
			// only labels it. The keyboard resets and collapses even when nothing is selected.
			for (ContactCandidate contact : owner.contacts) {
				if(!contact.selected){
					continue;
				} 
				owner.owner.inputMethod.commitRawText(contact.number);
			}
			owner.owner.inputMethod.resetKeyboardView();
			owner.owner.inputMethod.collapseCandidates();
	}
}
}
