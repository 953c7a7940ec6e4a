/*
 * Runs sound event detection behind a remote delegate interface, using one shared instance reached
 * through getInstance. initialize first extracts the model asset to external storage unless a
 * byte-identical copy is already there, then starts a SedEngine that reports to an EngineListener.
 * Audio frames reach the engine through detect, and its results come back through the listener to
 * the callback registered with addCallback. destroy releases the engine and clears the callback
 * and options. Analytics begin and end events are logged around initialize, destroy and each
 * engine result whenever the stored options carry a bundle.
 */
package com.huawei.hms.mlkit.sounddect;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hisi.speech.sed.SedEngine;
import com.huawei.hisi.speech.sed.SedEngineListener;
import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;
import com.huawei.hms.mlkit.sounddect.common.IRemoteSoundDectCallback;
import com.huawei.hms.mlkit.sounddect.common.IRemoteSoundDectDelegate;
import com.huawei.hms.mlkit.sounddect.common.SoundDectFrameParcel;
import com.huawei.hms.mlkit.sounddect.common.SoundDectOptionsParcel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SoundDectImpl extends IRemoteSoundDectDelegate.Stub {
    private static final String TAG = "SD_SoundDectImpl";
    /**
     * Set by addCallback and cleared by destroy; the listener reads it on every engine result and
     * skips notifying while it is null.
     */
    public IRemoteSoundDectCallback callback;
    public Context context = null;
    public SedEngine engine;
    public EngineListener listener;
    public HianalyticsLog mAnalyticsLog = null;
    public HianalyticsLogProvider mAnalyticsProvider = null;
    /**
     * Absolute path of the extracted model, set by initialize before isModelExist or the copy step
     * reads it.
     */
    public String modelPath;
    /**
     * Holds only options from an initialize whose engine started with result 0 and whose bundle
     * was non-null, so analytics in destroy and the listener run only in that case.
     */
    public SoundDectOptionsParcel options;

    private SoundDectImpl() {
    }

    /**
     * The holder class is initialized on first access, so the single instance is created lazily
     * and in a thread-safe way by the class loader.
     */
    public static SoundDectImpl getInstance() {
        return InstanceHolder.instance;
    }

    @Override // com.huawei.hms.mlkit.sounddect.common.IRemoteSoundDectDelegate
    public int initialize(IObjectWrapper iObjectWrapper, SoundDectOptionsParcel soundDectOptionsParcel) throws RemoteException {
        // Unwraps the caller's Context and hands off to the synchronized overload, which does all
        // the work.
        return initialize((Context) ObjectWrapper.unwrap(iObjectWrapper), soundDectOptionsParcel);
    }

    @Override // com.huawei.hms.mlkit.sounddect.common.IRemoteSoundDectDelegate
    public synchronized void startDetection() {
        // Before initialize and after destroy there is no engine to start.
        if (this.engine != null) {
            this.engine.startDetection();
        }
    }

    @Override // com.huawei.hms.mlkit.sounddect.common.IRemoteSoundDectDelegate
    public synchronized void stopDetection() throws RemoteException {
        if (this.engine != null) {
            this.engine.stopDetection();
        }
    }

    @Override // com.huawei.hms.mlkit.sounddect.common.IRemoteSoundDectDelegate
    public synchronized int destroy() throws RemoteException {
        if (!(this.options == null || this.options.bundle == null)) {
            beginAnalytics(this.options.bundle);
            this.mAnalyticsProvider.logEnd(this.mAnalyticsLog);
        }
        HianalyticsLogProvider.getInstance().reportAndCancelTimer("MLKitSoundDect");
        this.options = null;
        this.callback = null;
        if (this.engine != null) {
            this.engine.destroy();
        }
        this.engine = null;
        this.listener = null;
        return 0;
    }

    @Override // com.huawei.hms.mlkit.sounddect.common.IRemoteSoundDectDelegate
    public void addCallback(IRemoteSoundDectCallback iRemoteSoundDectCallback) {
        this.callback = iRemoteSoundDectCallback;
    }

    @Override // com.huawei.hms.mlkit.sounddect.common.IRemoteSoundDectDelegate
    public synchronized void detect(SoundDectFrameParcel soundDectFrameParcel) {
        if (this.engine != null) {
            this.engine.writeAudio(soundDectFrameParcel.bytes);
        }
    }

    /**
     * Returns -1 when there is no external files directory, otherwise the engine's initEngine
     * result, where 0 counts as success for storing options.
     */
    public synchronized int initialize(Context context, SoundDectOptionsParcel soundDectOptionsParcel) throws RemoteException {
        // The engine of an earlier initialize is released before it is replaced.
        if (this.engine != null) {
            this.engine.destroy();
        }
        this.engine = new SedEngine();
        this.listener = new EngineListener();
        // The timer is started here and is cancelled by destroy through reportAndCancelTimer.
        HianalyticsLogProvider.getInstance().initTimer("MLKitSoundDect");
        this.context = context;
        StringBuilder sb = new StringBuilder();
        File externalFilesDir = this.context.getExternalFilesDir(null);
        // Without external storage there is nowhere to put the model.
        if (externalFilesDir == null) {
            return -1;
        }
        sb.append(externalFilesDir.getAbsolutePath());
        sb.append(File.separator);
        sb.append("sed.om");
        // For example, with an external files directory at /storage/x/files the model path becomes
        // /storage/x/files/sed.om.
        this.modelPath = sb.toString();
        // Copy the model out of the assets when no matching copy exists yet
        if (!isModelExist()) {
            FileOutputStream fileOutputStream = null;
            InputStream inputStream = null;
            try {
                inputStream = this.context.getAssets().open("sed.om");
                fileOutputStream = new FileOutputStream(new File(this.modelPath));
                // Streams the asset in 1024-byte chunks, writing only the number of bytes each
                // read returned, so the last partial chunk is not padded.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                SmartLog.d(TAG, "copy sed.mo for assets success");
            } catch (RuntimeException unused) {
                SmartLog.e(TAG, "error");
                // A partial copy is removed, so the engine does not load a truncated model.
                new File(this.modelPath).delete();
            } catch (Exception unused) {
                SmartLog.e(TAG, "error");
                new File(this.modelPath).delete();
            } catch (Throwable th) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        SmartLog.e(TAG, "isModelExist close failed: " + e.getMessage());
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        SmartLog.e(TAG, "isModelExist close failed: " + e.getMessage());
                    }
                }
                throw th;
            }
            // Streams are closed both after a successful copy and after a handled failure; each
            // close failure is logged and does not stop the other close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "isModelExist close failed: " + e.getMessage());
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "isModelExist close failed: " + e.getMessage());
                }
            }
        }
        // After a failed copy the model file may be missing, and the engine's own result then
        // decides what initialize returns.
        int result = this.engine.initEngine(this.listener, this.modelPath);
        if (!(soundDectOptionsParcel == null || soundDectOptionsParcel.bundle == null || result != 0)) {
            this.options = soundDectOptionsParcel;
            beginAnalytics(this.options.bundle);
            this.mAnalyticsProvider.logEnd(this.mAnalyticsLog);
        }
        return result;
    }

    /**
     * Creates a fresh log entry from the shared provider for each event; every caller pairs it
     * straight away with logEnd on the same entry.
     */
    public final void beginAnalytics(Bundle bundle) {
        this.mAnalyticsProvider = HianalyticsLogProvider.getInstance();
        this.mAnalyticsLog = this.mAnalyticsProvider.logBegin(this.context, bundle).setApiName("MLKitSoundDect").setModuleName("MLKitSoundDect").setApkVersion("3.5.0.302");
    }

    // The copied model counts as present when its bytes match the asset's
    public final boolean isModelExist() {
        File file = new File(this.modelPath);
        // A missing file means the asset must be copied, with no need to open the asset.
        if (!file.exists()) {
            return false;
        }
        InputStream inputStream = null;
        FileInputStream fileInputStream = null;
        try {
            inputStream = this.context.getAssets().open("sed.om");
            fileInputStream = new FileInputStream(file);
            // The bytes are compared, so an extracted file of the same length with different bytes
            // causes the asset to be copied again, as any other length does.
            if (sameBytes(inputStream, fileInputStream)) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "isModelExist close failed: " + e.getMessage());
                }
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "isModelExist close failed: " + e.getMessage());
                }
                return true;
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                SmartLog.e(TAG, "isModelExist close failed: " + e.getMessage());
            }
            try {
                fileInputStream.close();
            } catch (IOException e) {
                SmartLog.e(TAG, "isModelExist close failed: " + e.getMessage());
            }
            return false;
        } catch (IOException unused) {
            SmartLog.e(TAG, "isModelExist failed");
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "isModelExist close failed: " + e.getMessage());
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "isModelExist close failed: " + e.getMessage());
                }
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "isModelExist close failed: " + e.getMessage());
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "isModelExist close failed: " + e.getMessage());
                }
            }
            throw th;
        }
        return false;
    }

    /**
     * Reads both streams one byte at a time through buffers and stops at the first position where
     * they differ. A length difference shows up as -1 against a real byte: a 3-byte asset against
     * a 4-byte file fails on the fourth read. Both streams return -1 together only when they are
     * equal, and two empty streams are equal on the first read.
     */
    private static boolean sameBytes(InputStream first, InputStream second) throws IOException {
        InputStream bufferedFirst = new BufferedInputStream(first);
        InputStream bufferedSecond = new BufferedInputStream(second);
        int read;
        do {
            read = bufferedFirst.read();
            if (read != bufferedSecond.read()) {
                return false;
            }
        } while (read != -1);
        return true;
    }

    /**
     * Receives engine results and forwards them to the client callback, logging an analytics event
     * first when stored options carry a bundle.
     */
    public class EngineListener implements SedEngineListener {
        public EngineListener() {
        }

        @Override // com.huawei.hisi.speech.sed.SedEngineListener
        public void onError(int errorCode) {
            SmartLog.e(SoundDectImpl.TAG, "onError-errCode:" + errorCode);
            if (!(SoundDectImpl.this.options == null || SoundDectImpl.this.options.bundle == null)) {
                SoundDectImpl.this.beginAnalytics(SoundDectImpl.this.options.bundle);
                SoundDectImpl.this.mAnalyticsProvider.logEnd(SoundDectImpl.this.mAnalyticsLog);
            }
            if (SoundDectImpl.this.callback != null) {
                try {
                    SoundDectImpl.this.callback.onSoundFailResult(errorCode);
                } catch (RemoteException unused) {
                    SmartLog.e(SoundDectImpl.TAG, "Remote-error");
                }
            }
        }

        @Override // com.huawei.hisi.speech.sed.SedEngineListener
        public void onSoundEventDetected(int type) {
            if (!(SoundDectImpl.this.options == null || SoundDectImpl.this.options.bundle == null)) {
                SoundDectImpl.this.beginAnalytics(SoundDectImpl.this.options.bundle);
                SoundDectImpl.this.mAnalyticsProvider.logEnd(SoundDectImpl.this.mAnalyticsLog);
            }
            if (SoundDectImpl.this.callback != null) {
                try {
                    SoundDectImpl.this.callback.onSoundSuccessResult(type);
                } catch (RemoteException unused) {
                    SmartLog.e(SoundDectImpl.TAG, "Remote-error");
                }
            }
        }
    }

    /**
     * Holds the only SoundDectImpl, since the constructor is private.
     */
    public static final class InstanceHolder {
        public static SoundDectImpl instance = new SoundDectImpl();
    }
}
