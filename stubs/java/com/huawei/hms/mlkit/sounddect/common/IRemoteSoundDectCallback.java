package com.huawei.hms.mlkit.sounddect.common;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the maker's sound detection callback, which the host hands to the plug-in.
 */
public interface IRemoteSoundDectCallback extends IInterface {
    void onSoundSuccessResult(int type) throws RemoteException;

    void onSoundFailResult(int errorCode) throws RemoteException;
}
