/*
 * Runs the import service's work on the handler thread: codes 1 and 3 start an import, 2 reports a
 * count held in arg1 and 4 clears the list.
 */
package com.melvalia.inputmethod.service;

import android.os.Handler;
import android.os.Message;

final class MailListImportHandler extends Handler {
    
    final MailListImportService service;

    MailListImportHandler(MailListImportService mailListImportService) {
        this.service = mailListImportService;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
            case 3:
                // Clearing queued 1s and 3s merges repeated start requests and contacts-change
                // notices into the single import that runs now.
                removeMessages(1);
                removeMessages(3);
                this.service.importMailList();
                return;
            case 2:
                int i = message.arg1;
                this.service.notifyCallbacks(i);
                return;
            case 4:
                MailListImportService localMailListImportService = this.service;
                MailListImportService.clearMailList();
                return;
        }
    }
}
