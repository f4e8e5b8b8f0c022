/*
 * Wraps a CloudSearchView in a popup window half the screen width wide and a scaled 100 high. It
 * keeps the input method service, engine and color theme it was given. On a click, the view
 * reaches back through its owner to the ime and popup fields.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.os.Handler;
import android.widget.PopupWindow;

import com.melvalia.inputmethod.display.ScreenScale;
import com.melvalia.inputmethod.engine.IMECoreInterface;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.ui.layouts.CandidateExpander;

public final class CloudSearchPopup {

	public String[] symbols;
	
	public Context context;
	
	PopupWindow popup;

	FunnyIME ime;

	private CloudSearchView cloudView;
	
	private int popupHeight = ScreenScale.getInstance().scaleHeight(100);
	
	private Handler handler = new Handler();
	
	private CandidateExpander colorTheme;
	
	private IMECoreInterface engine;

	public CloudSearchPopup(Context context, FunnyIME imeService, IMECoreInterface engine, CandidateExpander colorTheme) {

		this.context = context;
		this.ime = imeService;

		this.colorTheme = colorTheme;
		cloudView = new CloudSearchView(this, context);
		
		popup = new PopupWindow(cloudView, ScreenScale.getInstance().width / 2,
				popupHeight);

		this.engine = engine;
	}
	

}
