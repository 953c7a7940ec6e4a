package com.huawei.hms.ml.common.ocr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

/**
 * Stand-in for the maker's remote text recognizer interface: the calls a host makes on the OCR
 * plug-in, served in-process.
 */
public interface IRemoteTextRecognizerDelegate extends IInterface {
    int initial(IObjectWrapper context, TextDetectorOptionsParcel options) throws RemoteException;

    TextParcel detect(Bundle bundle, TextDetectorFrameParcel frame, TextDetectorOptionsParcel options)
            throws RemoteException;

    int unloadModel() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteTextRecognizerDelegate {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
