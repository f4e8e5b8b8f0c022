/*
 * Client side of IImportService: each public method becomes one transaction on the remote binder,
 * sending the interface token and, for the register calls, the callback's binder. The shared call
 * helper owns both parcels and recycles them even when transact or readException throws.
 */
package com.melvalia.inputmethod.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client proxy for IImportService: the token, then the arguments in ImportServiceStub's read
 * order; codes FIRST (register), +1 (unregister), +2 (startImport), +3 (clearMailList).
 */
final class ImportServiceProxy implements IImportService {
    private final IBinder remote;

    ImportServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void registerCallback(IImportCallback callback) throws RemoteException {
        call(IBinder.FIRST_CALL_TRANSACTION, callback);
    }

    @Override
    public void unregisterCallback(IImportCallback callback) throws RemoteException {
        call(IBinder.FIRST_CALL_TRANSACTION + 1, callback);
    }

    @Override
    public void startImport() throws RemoteException {
        call(IBinder.FIRST_CALL_TRANSACTION + 2, null);
    }

    @Override
    public void clearMailList() throws RemoteException {
        call(IBinder.FIRST_CALL_TRANSACTION + 3, null);
    }

    private void call(int code, IImportCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.melvalia.inputmethod.service.IImportService");
            // Only register (FIRST_CALL_TRANSACTION) and unregister (FIRST+1) send a callback;
            // startImport at FIRST+2 fails this test and sends the token alone, so adding a code
            // below FIRST+2 would change what is written.
            if (code <= IBinder.FIRST_CALL_TRANSACTION + 1) {
                // A null callback is still written, as a null binder, keeping the layout the stub
                // reads.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            }
            remote.transact(code, data, reply, 0);
            // Rethrows here any exception the service wrote into the reply, instead of returning
            // as if the call had succeeded.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
