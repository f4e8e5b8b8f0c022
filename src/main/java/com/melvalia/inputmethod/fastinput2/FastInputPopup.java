/*
 * Shows a full-screen popup holding a FastInputView, anchored to the candidate view. The
 * constructor records the geometry that FastInputView reads while drawing: hPos from the candidate
 * view height, the keyboard width, and a strip height. show and hide only toggle the window; hide
 * also clears the shared fastInputTip flag.
 */
package com.melvalia.inputmethod.fastinput2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.melvalia.dlibrary.ui.android.library.UiLibrary;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.keyboard.KeyboardView3;
import com.melvalia.inputmethod.util.Logger;
import com.melvalia.inputmethod.ui.layouts.CandidateExpander;
import com.hitap.inputmethod.indic.R;

public class FastInputPopup {
	static final String tag = FastInputPopup.class.getSimpleName();

	KeyboardView3 keyboard;
	int hPos;
	int keyboardWidth;
	private int keyboardHeight;
	int popupHeight;
	private View candidateView;
	private PopupWindow popupWindow;
	private FastInputView contentView;
	UiLibrary uiLibrary = AppContext.getInstance().getUiLibrary();

	public FastInputPopup(Context context, CandidateExpander view,
			KeyboardView3 kView) {
		keyboard = kView;
		candidateView = view;

		contentView = new FastInputView(this, context);

		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// 显示和隐藏动画
		popupWindow.setAnimationStyle(R.style.PopupAlphaAnimation);

		contentView.postInvalidate();

		hPos = view.getCandidateViewHeight();
		Logger.debug(tag, "hPos = " + hPos);

		if (keyboard != null && keyboard.getKeyboard() != null) {
			keyboardWidth = keyboard.getKeyboard().getLayoutWidth();
			keyboardHeight = keyboard.getKeyboard().getLayoutHeight();
		}

		// Strip height is 80% of a quarter of the keyboard height, truncated twice: a height of
		// 810 gives 202, then 161. It stays 0 when no keyboard layout was available above.
		popupHeight = (int) ((int) (keyboardHeight / 4) * 0.8);
	}

	/**
	 * 显示弹窗
	 */
	public final void show() {

		// The candidate view must be shown and attached to a window before showAtLocation can use
		// it.
		if (popupWindow != null && !popupWindow.isShowing()
				&& candidateView.isShown()
				&& candidateView.getWindowToken() != null) {
			if (keyboard != null && keyboard.getKeyboard() != null)
			{
				popupWindow.showAtLocation(candidateView, Gravity.NO_GRAVITY,
						0, 0);
			}
		}
	}

	/**
	 * 隐藏弹窗
	 */
	public final void hide() {
		uiLibrary.fastInputTip.set(false);
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

}
