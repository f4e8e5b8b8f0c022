/*
 * Receiving side of IService: it checks each transaction's token, unmarshals the argument and
 * calls the abstract registerCallback, unregisterCallback or installTheme. asInterface returns the
 * in-process implementation directly and otherwise wraps the binder in ServiceProxy.
 */
package com.melvalia.inputmethod.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceStub extends Binder implements IService {
    
    public ServiceStub() {
        attachInterface(this, "com.melvalia.inputmethod.service.IService");
    }

    /**
     * A null binder gives null. A same-process binder is returned as is, so its calls never go
     * through a parcel.
     */
    public static IService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface("com.melvalia.inputmethod.service.IService");
        if (iin != null && iin instanceof IService) {
            return (IService) iin;
        }
        return new ServiceProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
            reply.writeString("com.melvalia.inputmethod.service.IService");
            return true;
            case FIRST_CALL_TRANSACTION:
            data.enforceInterface("com.melvalia.inputmethod.service.IService");
            // The callback binder is wrapped through CallbackStub.asInterface, so a callback from
            // another process becomes a proxy and a local one stays the real object.
            IBinder _b0 = data.readStrongBinder();
            ICallback _arg0 = CallbackStub.asInterface(_b0);
            registerCallback(_arg0);
            reply.writeNoException();
            return true;
            case IBinder.FIRST_CALL_TRANSACTION + 1:
            data.enforceInterface("com.melvalia.inputmethod.service.IService");
            IBinder _b1 = data.readStrongBinder();
            ICallback _arg1 = CallbackStub.asInterface(_b1);
            unregisterCallback(_arg1);
            reply.writeNoException();
            return true;
            case IBinder.FIRST_CALL_TRANSACTION + 2:
            data.enforceInterface("com.melvalia.inputmethod.service.IService");
            Params _arg2;
            // Mirrors the presence flag written by ServiceProxy.installTheme. A 0 passes null to
            // installTheme, while a nonzero value hands the rest of the parcel to Params.CREATOR.
            int _ii0 = data.readInt();
            if (0 != _ii0) {
                _arg2 = (Params) Params.CREATOR.createFromParcel(data);
            } else {
                _arg2 = null;
            }
            installTheme(_arg2);
            reply.writeNoException();
            return true;
        } 
        // Codes beyond +2 fall to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
