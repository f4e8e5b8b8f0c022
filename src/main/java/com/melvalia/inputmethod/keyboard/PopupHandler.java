/*
 * Android Handler that carries out one deferred show, dismiss or move of a KeyPreviewPopup by
 * posting itself as a Runnable. action and offset hold the single pending request, and scheduled
 * records whether it is still queued.
 */
package com.melvalia.inputmethod.keyboard;

import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;

final class PopupHandler extends Handler implements Runnable {
	
	static final int ACTION_SHOW = 1;
	static final int ACTION_DISMISS = 2;
	static final int ACTION_UPDATE = 3;
	
    final KeyPreviewPopup popup;
    
	private int action;
	private int[] offset = new int[2];
	private boolean scheduled = false;
	
    PopupHandler(KeyPreviewPopup popup) {
        super();
        this.popup = popup;
	}
    
	public final void schedule(long delay, int action, int[] offset) {
		this.action = action;
		// Dismiss needs no position, so a null offset is accepted only for it; the coordinates are
		// copied, leaving the caller free to reuse its array.
		if (ACTION_DISMISS != action) {
			this.offset[0] = offset[0];
			this.offset[1] = offset[1];
		}
		postDelayed(this, delay);
		scheduled = true;
	}
	
	public final boolean isScheduled() {
		return scheduled;
	}

	public final boolean cancel() {
		boolean result = false;		
		if (scheduled) {
			scheduled = false;
			removeCallbacks(this);
			result = true;
		}
		return result;
	}

	@Override
	public final void run() {
		switch(action) {
			case ACTION_SHOW:		
				IBinder token;
				// Show is skipped when the anchor has no live window token.
				if (popup.anchor == null || (token = popup.anchor.getWindowToken()) == null || !token.isBinderAlive())
					break;
				popup.showAtLocation(popup.anchor, Gravity.TOP | Gravity.LEFT, offset[0] + popup.getOffsetX(), offset[1] + popup.getOffsetY());
				break;
			case ACTION_DISMISS:
				popup.dismiss();
				break;
			case ACTION_UPDATE:
				popup.update(offset[0] + popup.getOffsetX(), offset[1] + popup.getOffsetY());
				break;
			default:
				break;
		}
		scheduled = false;
	}
	
        
}
