/*
 * Listens for the end of a keyboard slide animation and tells the owning view first. It then
 * clears the animator's animations and frees the spare bitmap of its two-slot buffer.
 */
package com.melvalia.inputmethod.keyboard;

import android.view.animation.Animation;

import com.melvalia.inputmethod.ui.SlideAnimator;

final class BitmapRecycleListener implements Animation.AnimationListener
{	
	final KeyboardView owner;
	
	BitmapRecycleListener(KeyboardView keyboardView)
	{
		owner= keyboardView;
	}

	@Override
	public final void onAnimationEnd(Animation animation) 
	{		
		owner.onSlideAnimationEnd();
		final OnKeyboardActionListener keyboardActionListener = owner.keyboardActionListener;
		if(owner.bufferManager != null)
		{
			owner.bufferManager.clearAnimations();
			SlideAnimator animator = owner.bufferManager;
			// Recycle the buffer that is not the current one
			int spareIndex = (animator.currentIndex + 1) % 2;
			if (animator.bitmaps[spareIndex] != null && !animator.bitmaps[spareIndex].isRecycled()) {
				animator.bitmaps[spareIndex].recycle();
			}
			// The slot is nulled whether or not a bitmap was recycled just above.
			animator.bitmaps[spareIndex] = null;
		}
	}
	@Override
	public final void onAnimationRepeat(Animation animation) {}
	@Override
	public final void onAnimationStart(Animation animation) {}
}
