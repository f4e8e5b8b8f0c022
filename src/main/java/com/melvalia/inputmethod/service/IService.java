/*
 * Binder interface for subscribing to theme-install results and requesting a theme install.
 */
package com.melvalia.inputmethod.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IService extends IInterface {
    void registerCallback(ICallback callback) throws RemoteException;

    void unregisterCallback(ICallback callback) throws RemoteException;

    void installTheme(Params params) throws RemoteException;
}
