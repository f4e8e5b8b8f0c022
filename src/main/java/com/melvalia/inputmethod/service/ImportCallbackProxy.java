/*
 * Client-side proxy that forwards onImported(count) as a blocking Binder transaction carrying the
 * descriptor token and the count.
 */
package com.melvalia.inputmethod.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ImportCallbackProxy implements IImportCallback {
    
    private IBinder remote;

    ImportCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void onImported(int count) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The token must match the descriptor that ImportCallbackStub enforces, or the
            // receiving side rejects the call.
            _data.writeInterfaceToken("com.melvalia.inputmethod.service.IImportCallback");
            _data.writeInt(count);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
            // Rethrows any exception the remote side wrote into the reply, and the finally block
            // then returns both parcels to the pool.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
