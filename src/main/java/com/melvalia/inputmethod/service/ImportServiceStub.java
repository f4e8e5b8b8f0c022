/*
 * Receiving side of IImportService. It maps transaction codes FIRST_CALL_TRANSACTION through
 * FIRST_CALL_TRANSACTION+3 onto registerCallback, unregisterCallback, startImport and
 * clearMailList. asInterface returns the local object when the binder lives in the same process,
 * and otherwise wraps it in ImportServiceProxy. Callback binders read from a parcel are turned
 * into IImportCallback through ImportCallbackStub.asInterface, so a callback from another process
 * arrives here as a proxy.
 */
package com.melvalia.inputmethod.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ImportServiceStub extends Binder implements IImportService {
    
    public ImportServiceStub() {
        attachInterface(this, "com.melvalia.inputmethod.service.IImportService");
    }

    /**
     * A null binder yields null. A local match avoids any parceling at all.
     */
    public static IImportService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface("com.melvalia.inputmethod.service.IImportService");
        if (iin != null && iin instanceof IImportService) {
            return (IImportService) iin;
        }
        return new ImportServiceProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
            reply.writeString("com.melvalia.inputmethod.service.IImportService");
            return true;
            case FIRST_CALL_TRANSACTION:
            data.enforceInterface("com.melvalia.inputmethod.service.IImportService");
            // A null strong binder becomes a null callback, which the implementation in
            // MailListImportBinder skips.
            IBinder _b0 = data.readStrongBinder();
            IImportCallback _arg0 = ImportCallbackStub.asInterface(_b0);
            registerCallback(_arg0);
            reply.writeNoException();
            return true;
            // Codes are positional, so a client must send them in this same order: +1 unregisters,
            // +2 starts an import and +3 clears the list.
            case IBinder.FIRST_CALL_TRANSACTION + 1:
            data.enforceInterface("com.melvalia.inputmethod.service.IImportService");
            IBinder _b1 = data.readStrongBinder();
            IImportCallback _arg1 = ImportCallbackStub.asInterface(_b1);
            unregisterCallback(_arg1);
            reply.writeNoException();
            return true;
            // Neither startImport nor clearMailList reads any arguments; the parcel carries only
            // the token.
            case IBinder.FIRST_CALL_TRANSACTION + 2:
            data.enforceInterface("com.melvalia.inputmethod.service.IImportService");
            startImport();
            reply.writeNoException();
            return true;
            case IBinder.FIRST_CALL_TRANSACTION + 3:
            data.enforceInterface("com.melvalia.inputmethod.service.IImportService");
            clearMailList();
            reply.writeNoException();
            return true;
        } 
        return super.onTransact(code, data, reply, flags);
    }
}
