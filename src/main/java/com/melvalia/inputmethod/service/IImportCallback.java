/*
 * Binder interface through which import progress is reported back to clients.
 */
package com.melvalia.inputmethod.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IImportCallback extends IInterface {
    void onImported(int count) throws RemoteException;
}
