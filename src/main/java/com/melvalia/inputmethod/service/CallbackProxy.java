/*
 * Client-side proxy for ICallback: onResult becomes a blocking Binder transaction on the wrapped
 * remote object, and the Params argument is filled from the reply rather than sent.
 */
package com.melvalia.inputmethod.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class CallbackProxy implements ICallback {
    
    private IBinder remote;

    CallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void onResult(Params params)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // Only the descriptor token goes out, so the remote side receives no arguments for
            // this call.
            _data.writeInterfaceToken("com.melvalia.inputmethod.service.ICallback");
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
            _reply.readException();
            // A nonzero leading int in the reply means a Params payload follows, and it is read
            // into the caller's object in place.
            if (0 != _reply.readInt()) {
                params.readFromParcel(_reply);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
