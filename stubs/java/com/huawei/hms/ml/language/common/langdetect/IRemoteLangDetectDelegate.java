/*
 * Declares initial, detect and destroy; its Stub binder returns itself from asBinder.
 */
package com.huawei.hms.ml.language.common.langdetect;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

/**
 * Stand-in for the language library's binder interface of the detection delegate.
 */
public interface IRemoteLangDetectDelegate extends IInterface {
    int initial(IObjectWrapper context, LangDetectOptionsParcel options) throws RemoteException;

    List<LangDetectParcel> detect(Bundle data, LangDetectFrameParcel frame, LangDetectOptionsParcel options)
            throws RemoteException;

    int destroy() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteLangDetectDelegate {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
