/*
 * Runs a deferred index change. schedule cancels the owner's commit handler, posts this runnable
 * with no delay and records the start point. run calls onIndexChanged with the y value when both
 * coordinates are non-negative. cancel removes a pending post and reports whether one was pending.
 */
package com.melvalia.inputmethod.keyboard;

import android.os.Handler;

final class PendingActionHandler extends Handler implements Runnable {

	final CandidateView3 owner;

	private int startX;
	private int startY;
	private boolean pending = false;

	public PendingActionHandler(CandidateView3 candidateView) {
		super();
		owner = candidateView;
	}

	public final void schedule(int x, int y) {
		owner.commitHandler.cancel();
		postDelayed(this, 0L);
		this.pending = true;
		this.startX = x;
		this.startY = y;
	}

	public final boolean cancel() {
		if (pending) {
			this.pending = false;
			this.removeCallbacks(this);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final void run() {

		if (this.startX >= 0 && this.startY >= 0) {
			owner.onIndexChanged(this.startY);
		}

		this.pending = false;
	}

}
