package com.melvalia.inputmethod.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.melvalia.inputmethod.util.Logger;

final class ContactsObserver extends ContentObserver {
    
    final MailListImportService service;

    ContactsObserver(MailListImportService arg2, Handler paramHandler) {
        super(paramHandler);
        this.service = arg2;
    }

    @Override
    public final void onChange(boolean paramBoolean) {
        Logger.log(MailListImportService.TAG, "the contacts has changed");
        // Message 3 is merged with pending start requests by MailListImportHandler, so repeated
        // change notifications cause one import.
        this.service.handler.obtainMessage(3, null).sendToTarget();
    }
}
