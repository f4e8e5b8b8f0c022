/*
 * Binder side of ICallback: a subclass implements onResult, and this class turns incoming
 * transactions into that call. asInterface lets a caller get either this object itself, when in
 * the same process, or a CallbackProxy around a remote binder. The descriptor string must match
 * the token the proxy writes, or enforceInterface rejects the call.
 */
package com.melvalia.inputmethod.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of ICallback. The descriptor must equal the token CallbackProxy writes; the
 * Params onResult fills go back in the reply after a 1, as CallbackProxy reads them.
 */
public abstract class CallbackStub extends Binder implements ICallback {

    public CallbackStub() {
        attachInterface(this, "com.melvalia.inputmethod.service.ICallback");
    }

    public static ICallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface finds this stub only when the binder lives in this process, so local
        // callers skip parceling altogether.
        IInterface iin = binder.queryLocalInterface("com.melvalia.inputmethod.service.ICallback");
        if (iin != null && iin instanceof ICallback) {
            return (ICallback) iin;
        }
        return new CallbackProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers the framework's descriptor query with the same token the constructor
            // attached.
            case INTERFACE_TRANSACTION:
            reply.writeString("com.melvalia.inputmethod.service.ICallback");
            return true;
            case FIRST_CALL_TRANSACTION:
            data.enforceInterface("com.melvalia.inputmethod.service.ICallback");
            // The incoming parcel is checked for the token but not read further; onResult fills a
            // fresh Params, which is written back after the no-exception header and a 1 that tells
            // the proxy a Params follows.
            Params params = new Params();
            onResult(params);
            reply.writeNoException();
            reply.writeInt(1);
            params.writeToParcel(reply, 0);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
