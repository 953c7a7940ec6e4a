package com.huawei.hms.ml.language.common.langdetect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the language library's binder interface that hands out the detection delegate.
 */
public interface IRemoteLangDetectCreator extends IInterface {
    IRemoteLangDetectDelegate newRemoteLangDetectDelegate() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteLangDetectCreator {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
