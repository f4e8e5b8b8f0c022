/*
 * Scroller whose two startScroll overloads discard any caller-given duration and use its own field
 * instead, 1500 ms until useShortDuration lowers it to 500 ms.
 */
package com.melvalia.inputmethod.fastinput;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class DurationScroller extends Scroller {
	
	/**
	 * Milliseconds passed to every scroll this instance starts.
	 */
	private int duration = 1500;

	public DurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	 public final void startScroll(int startX, int startY, int dx, int dy, int originalDuration) {
	        // Ignore received duration, use fixed one instead
	        super.startScroll(startX, startY, dx, dy, duration);
	 } 

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy) {
		// Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, duration);

    }

   
	/**
	 * One-way switch: nothing here restores 1500, and only scrolls started afterwards use 500.
	 */
	public final void useShortDuration() {
		duration = 500;
		
	}

}
