/*
 * Binder interface clients use to subscribe for import results, start a contacts import or clear
 * the imported list.
 */
package com.melvalia.inputmethod.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IImportService extends IInterface {
    void registerCallback(IImportCallback callback) throws RemoteException;

    void unregisterCallback(IImportCallback callback) throws RemoteException;

    void startImport() throws RemoteException;

    void clearMailList() throws RemoteException;
}
