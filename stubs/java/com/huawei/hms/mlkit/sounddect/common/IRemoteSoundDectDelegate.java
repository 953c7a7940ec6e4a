package com.huawei.hms.mlkit.sounddect.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

/**
 * Stand-in for the maker's sound detection plug-in interface, through which a host drives the plug-in.
 */
public interface IRemoteSoundDectDelegate extends IInterface {
    int initialize(IObjectWrapper context, SoundDectOptionsParcel options) throws RemoteException;

    void addCallback(IRemoteSoundDectCallback callback) throws RemoteException;

    void startDetection() throws RemoteException;

    void detect(SoundDectFrameParcel frame) throws RemoteException;

    void stopDetection() throws RemoteException;

    int destroy() throws RemoteException;

    /**
     * The plug-in's side of the interface, held in-process.
     */
    abstract class Stub extends Binder implements IRemoteSoundDectDelegate {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
