/*
 * Positive-button action for the unmounted-storage dialog in downloadUpdate; run takes no action.
 */
package com.melvalia.inputmethod.update;

final class UpdateDialogOkListener implements Runnable
{
    final UpdateManager owner;


    UpdateDialogOkListener(UpdateManager owner)
    {
        this.owner = owner;
    }


    @Override
    public final void run()
    {
    }
}
