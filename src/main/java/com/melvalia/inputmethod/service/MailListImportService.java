/*
 * Bound service that loads the device contacts into the word engine on a cached pool thread and
 * can empty them from it again. A ContentObserver watches the contacts provider from onCreate to
 * onDestroy and reports changes to the handler. Results travel as a handler message, and
 * notifyCallbacks tells every client that registered through the binder how many contacts were
 * imported.
 */
package com.melvalia.inputmethod.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.engine.IMECoreInterface;
import com.melvalia.inputmethod.util.ThreadPools;

/**
 * Hands the phone's contacts to the word engine (again when they change), or clears them there;
 * the registered callbacks hear how many were imported.
 */
public class MailListImportService extends Service {
    static final String TAG = "MailListImportService";
    final RemoteCallbackList<IImportCallback> callbacks = new RemoteCallbackList<IImportCallback>();
    final MailListImportHandler handler = new MailListImportHandler(this);
    private ContactsObserver observer;

    @Override
    public void onCreate() {
        super.onCreate();
        observer = new ContactsObserver(this, handler);
        // Passing true also reports changes under each single contact's URI, not only the table
        // URI itself.
        getContentResolver().registerContentObserver(Uri.parse("content://com.android.contacts/contacts"), true,
                observer);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onCreate so the resolver stops calling an observer whose
        // service is gone.
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MailListImportBinder(this);
    }

    void importMailList() {
        // Loading runs off the main thread; the loader reports back through this service.
        ThreadPools.submitCachedPool(new ContactsLoader(this));
    }

    static void clearMailList() {
        IMECoreInterface.getInstance(AppContext.getInstance().getContext()).nativeEmptyContacts();
    }

    void sendImportResult(int count) {
        // What = 2 with the count in arg1, so the result is handled on the handler's thread
        // instead of the loader's.
        handler.obtainMessage(2, count, 0).sendToTarget();
    }

    void notifyCallbacks(int count) {
        // beginBroadcast and finishBroadcast must pair, hence the finally; a broadcast is not
        // allowed to start again before the last one finishes.
        int n = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    callbacks.getBroadcastItem(i).onImported(count);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    /**
     * The loader is done; the service stays for the contacts' changes.
     */
    void finishImport() {
    }
}
