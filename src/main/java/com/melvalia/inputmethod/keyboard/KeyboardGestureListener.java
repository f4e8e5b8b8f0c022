/*
 * Interprets flings on a non-primary keyboard view. A fast, near-vertical downward swipe longer
 * than half the view's height releases the pressed key. A horizontal fling that starts on the
 * space key switches the input language, and a leftward fling from the delete key deletes a word.
 * Flings on the primary view are ignored, and the start point is recorded so that a later fling
 * from the same point is skipped.
 */
package com.melvalia.inputmethod.keyboard;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.melvalia.inputmethod.util.TouchVelocityTracker;

final class KeyboardGestureListener extends GestureDetector.SimpleOnGestureListener
{
	
	final KeyboardView owner;
	
	KeyboardGestureListener(KeyboardView keyboardView)
	{
		super();
		owner = keyboardView;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			final float distanceY) 
	{
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public final boolean onFling(final MotionEvent me1, final MotionEvent me2,
			float velocityX, float velocityY) 
	{
		if(owner.isPrimary)
			return false;
		final float deltaX = me2.getX() - me1.getX();
		final float deltaY = me2.getY() - me1.getY();
		float halfSliderHeight = (float)owner.getHeight() / (float)2;
		// Velocity is computed without a cap. The history is then counted up to the first zero
		// timestamp.
		owner.touchTracker.computeVelocity(Float.MAX_VALUE); 
	    final float vY = owner.touchTracker.yVelocity;
	    int historySize = 0;
	    TouchVelocityTracker vt = owner.touchTracker;
	    final int maxSize = vt.capacity;
	    long[] times = vt.times;
	    for (int i = 0; i < maxSize; i++) {
			if (times[i]==0)
				break;
			historySize++;
		}
	    // Requires at least ten recorded samples.
	    final boolean enoughData = historySize > 9;
	    
    	
		// A fast downward swipe over more than half the height
		if(vY > owner.swipeThreshold && Math.abs(deltaX)/Math.abs(deltaY) < 0.25f 
				&& deltaY > halfSliderHeight && enoughData){
			// Reached, for example, with deltaX 20 and deltaY 200 (ratio 0.1) on a 300-pixel view,
			// since 200 exceeds the half height of 150.
			owner.releasePressedKey();
			return owner.shouldSuppressKey();
		}
		
		int x = (int)me1.getX() - owner.getPaddingLeft();
        // The y coordinate is shifted by keyboardHeight before hit-testing; an index outside keys
        // returns true, which consumes the fling.
        int y = (int) me1.getY() + owner.keyboardHeight - owner.getPaddingTop();
        int keyIndex = owner.getKeyIndices(x, y);
        if(keyIndex > owner.keys.length - 1 || keyIndex < 0)
       	 return true;
        KeyParams key = owner.keys[keyIndex];
        if(keyIndex < 0 || keyIndex >= owner.keys.length )
        	return false;
        // Code 32 is the space character; a move of more than 20 pixels to the right or left picks
        // the scroll direction.
        if(key.getCode() == 32)
        { 
            if(owner.touchPointX == me1.getX() && owner.touchPointY == me1.getY())
            {
                Log.v("FunnyIME", "It is the same ponit.");
                return true;
            }
             
            if(me2.getX() - me1.getX() > 20.0F)
            {
				return owner.ime.switchInputLanguage(ScrollDirection.RIGHT_SCROLL);
            }
            else if(me2.getX() - me1.getX() < -20.0F)
            {
				return  owner.ime.switchInputLanguage(ScrollDirection.LEFT_SCROLL);
            }               
        }
        else if (key.getCode() == -5)
        {
            if(owner.touchPointX == me1.getX() && owner.touchPointY == me1.getY())
            {
                Log.v("FunnyIME", "It is the same ponit.");  
                return true;
            } 
            if(me2.getX() - me1.getX() < -20.0F)
            {
                key.togglePressed();
                owner.invalidateKey(keyIndex);
                owner.ime.deleteWord();  
                return true;
            }
        }
        owner.touchPointX = me1.getX();
        owner.touchPointY = me1.getY();

		return false;
	}   
}
