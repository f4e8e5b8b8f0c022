package com.melvalia.inputmethod.update;

import com.a.a.aa;
import com.a.a.u;
import com.melvalia.inputmethod.settings.callback.JsonCallback;

final class UpdateErrorListener implements u
{
    final UpdateManager owner;
    final JsonCallback listener;


    UpdateErrorListener(UpdateManager owner, JsonCallback listener)
    {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void a(aa volleyError)
    {
        if (listener != null) {
            listener.onError();
        }
    }
}
