/*
 * Handles timed keyboard messages. Message 3 resends a held delete, enter or space key every 50
 * ms. Message 4 runs the multi-toggle check. Message 5 keeps moving the preview popup every 250 ms
 * while the popup is shown in mode 1. Each repeating case posts itself again, so it continues
 * until its condition fails.
 */
package com.melvalia.inputmethod.keyboard;

import android.os.Handler;
import android.os.Message;

final class KeyboardHandler extends Handler
{
	final KeyboardView owner;
	
	KeyboardHandler(KeyboardView keyboardView)
	{
		super();
		owner = keyboardView;
	}

    @Override
    public final void handleMessage(Message msg) {
       switch (msg.what) {
           // Repeat delete, enter and space while they are held
           case 3:{
	        	int keyIndex = msg.arg1;
	            if (keyIndex >= 0 && keyIndex < owner.keys.length
	            		&& (owner.keys[keyIndex].getCode() == -5
	            		|| owner.keys[keyIndex].getCode() == 10
	            		|| owner.keys[keyIndex].getCode() == 32))
	            {
		        	owner.pendingIndex =msg.arg1;
		            KeyParams key = owner.keys[owner.pendingIndex];
		            // The key is resent using pressedKeyIndex and the pending key's top-left
		            // corner, with lastKeyTime reused.
		            owner.detectAndSendKey(owner.pressedKeyIndex,(int)key.left, (int)key.top, owner.lastKeyTime);
	        		
	        	sendMessageDelayed(Message.obtain(this, 3, keyIndex, 0), 50L);
	              owner.onKeyRepeated();
	              break;
	            }
	            // For any other key, the message is posted again with arg1 left at 0 for as long
	            // as checkMultiToggle returns true.
	            if(owner.checkMultiToggle() ){
	              sendMessageDelayed(Message.obtain(this, 3), 50L);
	            }
	           }break;
           // Message 4 is the long press.
           case 4:
        	   owner.checkMultiToggle();
        	   break;
           // Keep scrolling the preview popup while it is in its fixed horizontal mode
           case 5:
        	   if(owner.previewPopup != null && owner.previewPopup.isShowing() && owner.previewPopup.getContentView().getCurrentMode() == 1)
        	   {
        		   owner.previewPopup.setTouchPosition((float) msg.arg1, 2);
        		   Message speedupMsg = Message.obtain(this, 5);
        		   speedupMsg.arg1 = msg.arg1;
        		   sendMessageDelayed(speedupMsg, 250L);
        	   }
        	   break;
           default:break;
       }
    }
}
