/*
 * Lets LinearListView rebuild all its children whenever its adapter reports a data change.
 */
package com.melvalia.inputmethod.settings.ui.widget;

import android.database.DataSetObserver;

final class LinearListObserver extends DataSetObserver {
    final LinearListView owner;

    LinearListObserver(LinearListView owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.fill();
    }
}
