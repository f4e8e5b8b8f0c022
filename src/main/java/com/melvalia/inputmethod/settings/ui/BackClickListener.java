/*
 * Click listener for a back control: a tap finishes the activity it was created with.
 */
package com.melvalia.inputmethod.settings.ui;

import android.app.Activity;
import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final Activity owner;

    BackClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
