/*
 * Runs one delayed popup action for a CandidatePopup on this handler's thread: show at an offset,
 * dismiss, or move. schedule records the action and, except for dismiss, copies the first two
 * entries of position, then posts itself; run applies the action and clears the pending flag, and
 * cancel removes the queued run.
 */
package com.melvalia.inputmethod.keyboard;

import android.os.Handler;

final class PopupScheduler extends Handler implements Runnable
{

  final CandidatePopup popup;
  private int offset[];
  private int action;
  private boolean pending;

  private PopupScheduler(CandidatePopup popup)
  {
    offset = new int[2];
    pending = false;
    this.popup = popup;
  }

  PopupScheduler(CandidatePopup popup, byte marker)
  {
    this(popup);
  }

  public final void schedule(long delay, int type, int position[])
  {
    action = type;
    if(2 != type)
    {
      offset[0] = position[0];
      offset[1] = position[1];
    }
    postDelayed(this, delay);
    pending = true;
  }

  public final boolean isPending()
  {
    return pending;
  }

  public final boolean cancel()
  {
    boolean flag = false;
    if(pending)
    {
      pending = false;
      removeCallbacks(this);
      flag = true;
    }
    return flag;
  }

  @Override
  public final void run()
  {
    // 1 shows the popup, 2 dismisses it, 3 moves it
    switch(action)
    {
    case 1: // '\001'
      // The show happens only while the anchor's window token has a live binder; otherwise it is
      // skipped and pending still clears. Gravity 51 is TOP|LEFT, so offsets count from the
      // window's top-left.
      if(popup.anchor != null && popup.anchor.getWindowToken() != null && popup.anchor.getWindowToken().isBinderAlive())
        popup.showAtLocation(popup.anchor, 51, offset[0] + popup.getOffsetX(), offset[1] + popup.getOffsetY());
      break;

    case 2: // '\002'
      popup.dismiss();
      break;

    case 3: // '\003'
      popup.update(offset[0] + popup.getOffsetX(), offset[1] + popup.getOffsetY());
      break;

    default:
      break;
    }
    pending = false;
  }
}
