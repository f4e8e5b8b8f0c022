/*
 * Receiving side of IImportCallback: it unpacks Binder transactions and dispatches them to the
 * abstract onImported. asInterface hands callers either the in-process object or an
 * ImportCallbackProxy around a remote binder.
 */
package com.melvalia.inputmethod.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ImportCallbackStub extends Binder implements IImportCallback {
    
    public ImportCallbackStub() {
        attachInterface(this, "com.melvalia.inputmethod.service.IImportCallback");
    }

    /**
     * Returns null for a null binder. If queryLocalInterface finds an object of this type, it is
     * returned directly and calls skip marshalling; otherwise a proxy is built.
     */
    public static IImportCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface("com.melvalia.inputmethod.service.IImportCallback");
        if (iin != null && iin instanceof IImportCallback) {
            return (IImportCallback) iin;
        }
        return new ImportCallbackProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers descriptor queries so the remote side can check which interface this binder
            // implements.
            case INTERFACE_TRANSACTION:
            reply.writeString("com.melvalia.inputmethod.service.IImportCallback");
            return true;
            case FIRST_CALL_TRANSACTION:
            // Checks the token the proxy wrote before reading the int count it appended.
            data.enforceInterface("com.melvalia.inputmethod.service.IImportCallback");
            int _arg0 = data.readInt();
            onImported(_arg0);
            reply.writeNoException();
            return true;
        } 
        // Any unknown code falls through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
