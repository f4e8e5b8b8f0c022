/*
 * Double-buffered slide transition between two same-size bitmaps. setSize allocates the buffer at
 * currentIndex. flipBitmap switches to the other buffer and returns it for the caller to draw the
 * new content into. startAnimation picks and caches an in/out animation pair for a direction, and
 * initAnimations rewinds both. draw then paints the old buffer with the out animation and the
 * current buffer with the in animation, returning true while either animation is still running.
 * The expected order is setSize, flipBitmap(true), startAnimation, initAnimations, then draw on
 * each frame until it returns false.
 */
package com.melvalia.inputmethod.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.hitap.inputmethod.indic.R;

public final class SlideAnimator {
	public Bitmap[] bitmaps;
	public Animation inAnimation;
	public Animation outAnimation;
	private Animation pushDownIn;
	private Animation pushDownOut;
	private Animation pushLeftIn;
	private Animation pushLeftOut;
	private Animation pushRightIn;
	private Animation pushRightOut;
	private Animation pushUpIn;
	private Animation pushUpOut;
	private Transformation transformation;
	private Context context;
	public String tag;
	/**
	 * Always 0 or 1; the other buffer is (currentIndex + 1) % 2.
	 */
	public int currentIndex;
	public int width;
	public int height;
	
	public SlideAnimator(Context context) {
		this.transformation = new Transformation();
		this.bitmaps = new Bitmap[2];
		this.currentIndex = 0;
		this.context = context;
	}
	
	/**
	 * Runs only if at least one buffer exists. It also zeroes width and height, so the next
	 * setSize treats any positive size as a change.
	 */
	public final void recycleBitmaps() {
		if (this.bitmaps[0] != null || bitmaps[1] != null) {
			this.height = 0;
			this.width = 0;
			if (this.bitmaps[0] != null && !this.bitmaps[0].isRecycled()) {
				this.bitmaps[0].recycle();
			}
			if (this.bitmaps[1] != null && !this.bitmaps[1].isRecycled()) {
				this.bitmaps[1].recycle();
			}
			this.bitmaps[0] = null;
			this.bitmaps[1] = null;
		}
	}
	
	/**
	 * Only the buffer at currentIndex is touched. A live buffer is replaced only when the size
	 * changes, and the display-height limit applies only when no live buffer exists. Example:
	 * 720x400 on a 1280-pixel-high display gives a new ARGB_8888 bitmap of 720*400*4 = 1,152,000
	 * bytes. A width or height of 0 leaves the buffer null.
	 */
	public final void setSize(int width, int height) {
		if (bitmaps[currentIndex] != null && !bitmaps[currentIndex].isRecycled()) {
			if (width != this.width || height != this.height) {
				bitmaps[currentIndex].recycle();
				if (width > 0 && height > 0) {
					bitmaps[currentIndex] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				} else {
					bitmaps[currentIndex] = null;
				}
			}
		} else {
			if (width > 0 
					&& height > 0 
					&& height <= context.getResources().getDisplayMetrics().heightPixels) {
				this.bitmaps[this.currentIndex] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			} else {
				this.bitmaps[this.currentIndex] = null;
			}
		}
		this.width = width;
		this.height = height;
	}
	
	/**
	 * 3, 5, 48 and 80 select the left, right, up and down pairs, each loaded once and reused. Any
	 * other value keeps the previous pair, so the first call must use one of these four values or
	 * inAnimation is still null. Only the in animation gets the listener.
	 */
	public final void startAnimation(int keycode, Animation.AnimationListener animationListener) {
		switch (keycode) {
		case 3 :
			if (this.pushLeftIn == null) {
				this.pushLeftIn = AnimationUtils.loadAnimation(this.context, R.anim.push_left_in);
				this.pushLeftOut = AnimationUtils.loadAnimation(this.context, R.anim.push_left_out);
			}
			this.inAnimation = pushLeftIn;
			this.outAnimation = pushLeftOut;
			break;
		case 5 :
			if (this.pushRightIn == null) {
				this.pushRightIn = AnimationUtils.loadAnimation(this.context, R.anim.push_right_in);
				this.pushRightOut = AnimationUtils.loadAnimation(this.context, R.anim.push_right_out);
			}
			this.inAnimation = pushRightIn;
			this.outAnimation = pushRightOut;			
			break;
		case 48 :
			if (this.pushUpIn == null) {
				this.pushUpIn = AnimationUtils.loadAnimation(this.context, R.anim.push_up_in);
				this.pushUpOut = AnimationUtils.loadAnimation(this.context, R.anim.push_up_out);
			}
			this.inAnimation = pushUpIn;
			this.outAnimation = pushUpOut;
			break;
		case 80 :
			if (this.pushDownIn == null) {
				this.pushDownIn = AnimationUtils.loadAnimation(this.context, R.anim.push_down_in);
				this.pushDownOut = AnimationUtils.loadAnimation(this.context, R.anim.push_down_out);
			}
			this.inAnimation = pushDownIn;
			this.outAnimation = pushDownOut;
			break;
		}
		this.inAnimation.setAnimationListener(animationListener);
	}
	
	/**
	 * Must follow startAnimation, because resetAnimation dereferences both animations.
	 */
	public final void initAnimations() {
		resetAnimation(this.outAnimation);
		resetAnimation(this.inAnimation);
	}
	
	/**
	 * A start time of -1 makes the animation start on the first getTransformation call. initialize
	 * uses the current width and height as both the object size and the parent size, so setSize
	 * must have run first.
	 */
	private void resetAnimation(Animation animation) {
		animation.reset();
		animation.setStartTime(-1);
		if (!animation.isInitialized()) {
			animation.initialize(this.width, this.height, this.width, this.height);
		}
	}
	
	public final void clearAnimations() {
		this.inAnimation = null;
		this.outAnimation = null;
		this.pushLeftIn = null;
		this.pushRightIn = null;
		this.pushUpIn = null;
		this.pushDownIn = null;
		this.pushLeftOut = null;
		this.pushRightOut = null;
		this.pushUpOut = null;
		this.pushDownOut = null;
	}
	
	/**
	 * With flip false this returns the current buffer. With flip true it switches first, so two
	 * flips return to the starting buffer.
	 */
	public final Bitmap flipBitmap(boolean flip) {
		if (flip) {
			this.currentIndex = (this.currentIndex + 1) % 2;
		}
		return bitmaps[currentIndex];
	}
	
	/**
	 * Draws nothing and returns false unless both buffers exist. Without an in animation the
	 * current buffer is drawn untransformed. The result is the OR of the running flags of both
	 * animations.
	 */
	public final boolean draw(Canvas canvas) {
		boolean result = false;
		Bitmap current = this.bitmaps[this.currentIndex];
		Bitmap other = this.bitmaps[(this.currentIndex + 1) % 2];
		if (current != null && other != null) {
			if (this.outAnimation != null) {
				result = drawAnimated(canvas, this.outAnimation, other);
			}
			if (this.inAnimation != null) {
				result |= drawAnimated(canvas, this.inAnimation, current);
			} else {
				canvas.drawBitmap(current, 0.0f, 0.0f, null);
			}
		}
		return result;
	}
	
	/**
	 * The Transformation is set to null after each use, so every call allocates a new one.
	 */
	private boolean drawAnimated(Canvas canvas, Animation animator, Bitmap bitmap) {
		if (this.transformation == null) {
			this.transformation = new Transformation();
		}
		boolean running = animator.getTransformation(AnimationUtils.currentAnimationTimeMillis(), this.transformation);
		canvas.drawBitmap(bitmap, this.transformation.getMatrix(), null);
		this.transformation = null;
		return running;
	}
}
