/*
 * Client-side proxy for IService. Each method marshals its argument after the descriptor token,
 * makes a blocking transact with a positional code starting at FIRST_CALL_TRANSACTION, rethrows
 * any remote exception, and recycles both parcels in finally. These codes and layouts must match
 * what ServiceStub.onTransact reads.
 */
package com.melvalia.inputmethod.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ServiceProxy implements IService {
    
    private IBinder remote;

    ServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void registerCallback(ICallback callback)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.melvalia.inputmethod.service.IService");
            // A callback is sent as its binder, so the receiver can rebuild it through
            // CallbackStub.asInterface. A null callback is written as a null binder rather than
            // skipped, which keeps the layout fixed.
            if (null != callback) {
                IBinder __binder = callback.asBinder();
                _data.writeStrongBinder(__binder);
            } else {
                _data.writeStrongBinder(null);
            }
            // Flag 0 makes the call synchronous, so it returns only after the remote side has
            // replied.
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void unregisterCallback(ICallback callback)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.melvalia.inputmethod.service.IService");
            if (null != callback) {
                IBinder __binder = callback.asBinder();
                _data.writeStrongBinder(__binder);
            } else {
                _data.writeStrongBinder(null);
            }
            // Unregister uses the next code, +1; the same binder identity must be sent as at
            // registration for the remote side to match it.
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void installTheme(Params params)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.melvalia.inputmethod.service.IService");
            // A presence int comes first: 1 followed by the Params data, or 0 with nothing after
            // it. ServiceStub reads this flag before deciding whether to call the creator.
            if (null != params) {
                _data.writeInt(1);
                params.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // Code +2 selects installTheme on the receiving side.
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
