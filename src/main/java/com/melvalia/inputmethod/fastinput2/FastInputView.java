/*
 * Popup content that inflates a dialog layout with an add button and a later button. Each button
 * stores the user's choice in uiLibrary.fastInputAdd, tells the keyboard, then hides the popup.
 */
package com.melvalia.inputmethod.fastinput2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.melvalia.inputmethod.util.Logger;
import com.hitap.inputmethod.indic.R;

final class FastInputView extends FrameLayout implements View.OnClickListener {
	final FastInputPopup popup;

	public FastInputView(FastInputPopup popup, Context context) {
		super(context);
		this.popup = popup;
		Logger.debug(FastInputPopup.tag, "ContentView -> init()");

		View mainView = LayoutInflater.from(context).inflate(
				R.layout.fast_input_dialog, this);

		Button addLanguage = (Button) mainView
				.findViewById(R.id.fast_input_add);
		Button later = (Button) mainView.findViewById(R.id.add_later);

		addLanguage.setOnClickListener(this);
		later.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.fast_input_add:
			popup.uiLibrary.fastInputAdd.set(true);
			popup.keyboard.onFastInputAdd();
			popup.hide();
			break;
		case R.id.add_later:
			popup.uiLibrary.fastInputAdd.set(false);
			popup.keyboard.onFastInputLater();
			popup.hide();
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		Logger.verbose(FastInputPopup.tag, "dispatchDraw Width = " + this.getWidth()
				+ " , Height = " + this.getHeight());
		// Dims the whole view with translucent black, then clears a transparent strip from y =
		// hPos to hPos + popupHeight across keyboardWidth. For example, hPos 120 and popupHeight
		// 161 clear rows 120 to 281. save and restore keep that clip from cutting off the buttons
		// that super draws afterwards.
		canvas.drawColor(0xCC000000);

		canvas.save();
		canvas.clipRect(0, popup.hPos, popup.keyboardWidth, popup.hPos
				+ popup.popupHeight);
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		canvas.restore();

		super.dispatchDraw(canvas);
	}
}
