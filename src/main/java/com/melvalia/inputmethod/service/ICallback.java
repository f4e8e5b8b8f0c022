package com.melvalia.inputmethod.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The install service's answer: the request's Params with its status (1 done, 2 failed).
 */
public interface ICallback extends IInterface {
    void onResult(Params params) throws RemoteException;
}
