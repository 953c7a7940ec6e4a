package com.huawei.hms.ml.common.card.icr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

/**
 * Stand-in for the maker's card-recognition decoder interface, which a decoder engine implements.
 */
public interface IRemoteIcrDecoderDelegate extends IInterface {
    int initial(IObjectWrapper context, IcrDetectorOptionsParcel options) throws RemoteException;

    IcrDetectorParcel detect(Bundle bundle, IcrDetectorFrameParcel frame, IcrDetectorOptionsParcel options)
            throws RemoteException;

    int destroy() throws RemoteException;

    /**
     * The in-process side of the interface: an engine extends it.
     */
    abstract class Stub extends Binder implements IRemoteIcrDecoderDelegate {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
