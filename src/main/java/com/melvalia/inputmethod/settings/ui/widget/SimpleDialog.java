package com.melvalia.inputmethod.settings.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog without a title bar, showing the view it is given.
 */
public class SimpleDialog extends Dialog {

    public SimpleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
