/*
 * Commits the cloud view's shown text as the composing word when the popup's input method is set,
 * then dismisses the popup window if there is one.
 */
package com.melvalia.inputmethod.keyboard;

import android.view.View;

final class CloudSearchClickListener implements View.OnClickListener {

	final CloudSearchView owner;
	
	CloudSearchClickListener(CloudSearchView cloudView) {
		owner = cloudView;
	}
	
	@Override
	public final void onClick(View v) {
		if(owner.owner.ime != null) {
			String composingString = owner.textView.getText().toString();
			owner.owner.ime.commitComposingWord(composingString, true);
			CloudSearchPopup cloudSearch = owner.owner;
			if(cloudSearch.popup != null) {
				cloudSearch.popup.dismiss();
			}
		}
	}

}
