/*
 * Keyboard view that consumes every touch, and on a finger-down while the shared state holder
 * reports a panel other than KEYBOARD_VIEW_SHOWN, plays a key sound and has the IME reset the
 * keyboard view.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.view.MotionEvent;

import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.keyboard.scroll.KeyboardViewBase;

public final class ImeKeyboardView extends KeyboardViewBase
{

  private FunnyIME ime;
  private KeyboardStateHolder stateManager;

  public ImeKeyboardView(Context context, FunnyIME funnyime)
  {
    super(context);
    ime = funnyime;
    stateManager = KeyboardStateHolder.getInstance();
  }

  @Override
  public final boolean onTouch(MotionEvent motionevent)
  {
    // Masking with 0xff drops the pointer index bits; action 0 is ACTION_DOWN.
    switch(motionevent.getAction() & 0xff)
    {
    case 0: // '\0'
      if(stateManager.currentPanel != PanelType.KEYBOARD_VIEW_SHOWN)
      {
        ime.playKeySound(0);
        ime.resetKeyboardView();
      }
      break;
    }
    return true;
  }
}
