/*
 * Service-side implementation of IImportService. Register and unregister change the service's
 * callback collection directly, while import and clear requests only post messages to the service
 * handler, so each Binder call returns before any work is done.
 */
package com.melvalia.inputmethod.service;

import android.os.Message;

import com.melvalia.inputmethod.util.Logger;

final class MailListImportBinder extends ImportServiceStub {
    
    final MailListImportService service;

    MailListImportBinder(MailListImportService mailListImportService) {
        this.service = mailListImportService;
    }

    @Override
    public final void unregisterCallback(IImportCallback callback) {
        Logger.log(MailListImportService.TAG, "unregisterCallback");
        // Null callbacks are ignored rather than passed to the collection.
        if (null != callback) {
            this.service.callbacks.unregister(callback);
        }
    }

    @Override
    public final void registerCallback(IImportCallback callback) {
        Logger.log(MailListImportService.TAG, "registerCallback");
        if (null != callback) {
            this.service.callbacks.register(callback);
        }
    }

    @Override
    public final void startImport() {
        Logger.log(MailListImportService.TAG, "send import MailList message");
        Message msg = new Message();
        // Message 1 makes the handler run importMailList, after first dropping any other pending
        // import messages.
        msg.what = 1;
        this.service.handler.sendMessage(msg);
    }

    @Override
    public final void clearMailList() {
        Logger.log(MailListImportService.TAG, "clear mail list");
        Message msg = new Message();
        // Message 4 makes the handler call the service's static clearMailList.
        msg.what = 4;
        this.service.handler.sendMessage(msg);
    }
}
