/*
 * Content observer that reacts to any contacts change by queuing message 3 on the import service's
 * handler, where it is merged with pending import requests.
 */
package com.melvalia.inputmethod.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.melvalia.inputmethod.util.Logger;

final class ContactsObserver extends ContentObserver {
    
    final MailListImportService service;

    ContactsObserver(MailListImportService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public final void onChange(boolean selfChange) {
        Logger.log(MailListImportService.TAG, "the contacts has changed");
        // The change is only queued, so the work runs on the handler's thread and a burst of
        // changes collapses into one import.
        this.service.handler.obtainMessage(3, null).sendToTarget();
    }
}
