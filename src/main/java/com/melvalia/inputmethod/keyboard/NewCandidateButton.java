/*
 * Touch button driving a CandidateExpander: a release in base state 0 expands it only if the
 * finger never left the button, while a release in state 1 collapses it. The button switches to
 * the pressed drawable state on touch-down and back to normal on release or cancel, requesting a
 * redraw each time, and consumes every touch event.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.melvalia.inputmethod.keyboard.scroll.KeyboardViewBase;
import com.melvalia.inputmethod.ui.DrawableStates;
import com.melvalia.inputmethod.ui.layouts.CandidateExpander;

public final class NewCandidateButton extends KeyboardViewBase
{

  private boolean moved;
  float touchX;
  float touchY;
  private boolean showHighlight;
  private Drawable highlight;

  public NewCandidateButton(Context context)
  {
    super(context);
    moved = false;
    touchX = 0.0F;
    touchY = 0.0F;
    tag = "NewCandidateButtonParent";
  }

  @Override
  public final void onAttach()
  {
    super.onAttach();
    // Clearing the drawable's callback before dropping it stops the drawable from referring back
    // to this view.
    if(highlight != null)
    {
      highlight.setCallback(null);
      highlight = null;
    }
  }

  @Override
  public final boolean onTouch(MotionEvent motionevent)
  {
    switch(motionevent.getAction() & 0xff)
    {
    case 0: // '\0'
      moved = false;
      setVisibility(DrawableStates.PRESSED);
      invalidateLater();
      break;

    case 1: // '\001'
      switch(state)
      {
      case 0: // '\0'
        if(!moved)
          ((CandidateExpander)view).expand();
        break;

      case 1: // '\001'
        ((CandidateExpander)view).collapse();
        break;

      default:
        break;
      }
      setVisibility(DrawableStates.NORMAL);
      invalidateLater();
      break;

    case 2: // '\002'
      touchX = motionevent.getX();
      touchY = motionevent.getY();
      // Moving above the top edge or outside the bounds marks the gesture as moved, which blocks
      // expand but not collapse.
      if(touchY <= 0.0F || !containsPoint((float)(int)touchX, (float)(int)touchY))
        moved = true;
      break;

    case 3: // '\003'
      setVisibility(DrawableStates.NORMAL);
      invalidateLater();
      break;

    default:
      break;
    }
    return true;
  }

  @Override
  public final void onDrawOverlay(Canvas canvas)
  {
    // The highlight is drawn before the base overlay, so the base overlay appears on top of it.
    if(showHighlight && highlight != null)
      highlight.draw(canvas);
    super.onDrawOverlay(canvas);
  }
}
