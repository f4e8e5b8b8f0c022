/*
 * Button action for the no-network dialog in downloadUpdate; run takes no action.
 */
package com.melvalia.inputmethod.update;

final class NetworkDialogCancelListener implements Runnable
{
    final UpdateManager owner;


    NetworkDialogCancelListener(UpdateManager owner)
    {
        this.owner = owner;
    }


    @Override
    public final void run()
    {
    }
}
