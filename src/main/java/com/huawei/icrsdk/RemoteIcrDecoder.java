/*
 * Runs card recognition by loading a decoder implementation through reflection and forwarding
 * frames to it. The implementation class name comes from a JSON asset whose name is built from the
 * static decoderType, and getInstance keeps one decoder per type in a shared static map. detect
 * initializes lazily under the instance lock, shrinks the bitmap toward a target short side, then
 * packs the bitmap, bytes and frame properties into a parcel for the delegate. release tears the
 * delegate down only when the initialized flag is set, so the next detect initializes again.
 */
package com.huawei.icrsdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.huawei.hms.common.Preconditions;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.card.icr.IRemoteIcrDecoderDelegate;
import com.huawei.hms.ml.common.card.icr.IcrDetectorFrameParcel;
import com.huawei.hms.ml.common.card.icr.IcrDetectorOptionsParcel;
import com.huawei.hms.ml.common.card.icr.IcrDetectorParcel;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteIcrDecoder {
    /**
     * Key read from the JSON asset to get the implementation class name.
     */
    private static final String DECODER_IMPL = "icrDecoderImpl";

    /**
     * With decoderType "T", the asset opened is "reflection-configuration-T.json".
     */
    private static final String PREFIX_OF_JSON_FILE = "reflection-configuration-";

    private static final String SUFFIX_OF_JSON_FILE = ".json";

    private static final String TAG = "MLICR_SDK_RemoteIcrDecoder";

    /**
     * A targetSize at or above this value raises the target short side in detect from 720 to 1080
     * pixels.
     */
    private static final long THRESHOLD = 1500L;

    /**
     * Shared by every caller and keyed by decoderType; a null type is a valid HashMap key.
     */
    public static HashMap<String, RemoteIcrDecoder> instances = new HashMap<>();

    /**
     * Static, so setDecoderType on any instance changes the type used by getInstance and
     * getDecoderClassName everywhere.
     */
    public static String decoderType;

    /**
     * Only compared against THRESHOLD when choosing the scaling target.
     */
    public static long targetSize;

    /**
     * Null until initialize runs, and stays null if the configured class cannot be created.
     */
    public IRemoteIcrDecoderDelegate.Stub decoderDelegate;

    public boolean initialized = false;

    public RemoteIcrDecoder() {
    }

    public RemoteIcrDecoder(String type) {
    }

    public static RemoteIcrDecoder getInstance() {
        String decoderType = RemoteIcrDecoder.decoderType;
        if (instances.containsKey(decoderType)) {
            return instances.get(decoderType);
        }
        RemoteIcrDecoder decoder = new RemoteIcrDecoder(decoderType);
        instances.put(decoderType, decoder);
        return decoder;
    }

    /**
     * Calls the no-argument constructor of the named class; an empty name from getDecoderClassName
     * makes Class.forName throw ClassNotFoundException, so the result is null.
     */
    public final IRemoteIcrDecoderDelegate.Stub createDelegate(String className) {
        try {
            return (IRemoteIcrDecoderDelegate.Stub) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            SmartLog.e(TAG, "ClassNotFoundException:" + e);
            return null;
        } catch (IllegalAccessException e) {
            SmartLog.e(TAG, "IllegalAccessException:" + e);
            return null;
        } catch (InstantiationException e) {
            SmartLog.e(TAG, "InstantiationException:" + e);
            return null;
        }
    }

    public void setDecoderType(String type) {
        decoderType = type;
    }

    /**
     * Lines are joined with no separator, which is harmless for JSON. Returns "" when the asset
     * cannot be read, the JSON is invalid, the key is absent or its value is empty.
     */
    public String getDecoderClassName() {
        SmartLog.i(TAG, PREFIX_OF_JSON_FILE + decoderType + SUFFIX_OF_JSON_FILE);
        Context appContext = MLApplication.getInstance().getAppContext();
        String fileName = PREFIX_OF_JSON_FILE + decoderType + SUFFIX_OF_JSON_FILE;
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            AssetManager assets = appContext.getAssets();
            inputStreamReader = new InputStreamReader(assets.open(fileName), "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            SmartLog.e(TAG, "getJsonString failed");
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "reader.close failed");
            }
        }
        String json = sb.toString();
        String className = "";
        try {
            // A failed read leaves the string empty, so parsing throws and className stays "".
            className = new JSONObject(json).getString(DECODER_IMPL);
        } catch (JSONException e) {
        }
        if (!className.isEmpty()) {
            return className;
        }
        SmartLog.i(TAG, "Failed to get reflection  classpath");
        return "";
    }

    /**
     * Returns the delegate's own initial code, or -1 when no delegate could be created; only a
     * code of 0 sets the flag here.
     */
    public synchronized int initialize(Context context, IcrDetectorOptionsParcel icrDetectorOptionsParcel) {
        // Keeps retrying until the delegate is created and initialized without throwing
        while (true) {
            SmartLog.i(TAG, "initial IS_REMOVED_DYNAMIC is true");
            try {
                // createDelegate returns null when the configuration or its class is missing, and
                // no retry can change that.
                this.decoderDelegate = createDelegate(getDecoderClassName());
                if (this.decoderDelegate == null) {
                    return -1;
                }
                // The context is wrapped with ObjectWrapper to pass through the delegate
                // interface.
                int result = this.decoderDelegate.initial(ObjectWrapper.wrap(context), icrDetectorOptionsParcel);
                if (result == 0) {
                    this.initialized = true;
                }
                return result;
            } catch (Exception e) {
                SmartLog.d(TAG, "initial Exception e: " + e);
            } catch (Throwable e) {
                SmartLog.d(TAG, "initial Throwable e: " + e);
            }
        }
    }

    public IcrDetectorParcel detect(Context context, Bundle bundle, MLFrame frame, IcrDetectorOptionsParcel icrDetectorOptionsParcel) {
        synchronized (this) {
            // Any nonnegative code counts as success here, so a positive code from initial also
            // marks the decoder initialized.
            if (!this.initialized && initialize(context, icrDetectorOptionsParcel) >= 0) {
                this.initialized = true;
            }
            if (!this.initialized) {
                return null;
            }
            SmartLog.i(TAG, "detect IS_REMOVED_DYNAMIC is true");
            Bitmap bitmap = frame.readBitmap();
            SmartLog.i(TAG, "before convert bitmap=" + frame.readBitmap());
            int recMode = frame.getRecMode();
            if (bitmap != null) {
                // Example: a 1440x2560 bitmap with targetSize 0 gives min 1440, ratio 2.0, so it
                // is scaled to 720x1280. A 600x800 bitmap gives ratio about 0.83, scale stays 1
                // and it is left as is; bitmaps are never enlarged.
                int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
                float targetShortSide = 720.0f;
                if (targetSize >= THRESHOLD) {
                    targetShortSide = 1080.0f;
                }
                double ratio = (min * 1.0f) / targetShortSide;
                double scale = 1.0d;
                if (ratio >= 1.0d) {
                    scale = ratio;
                }
                if (scale > 1.0d) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.round(bitmap.getWidth() / scale), (int) Math.round(bitmap.getHeight() / scale), true);
                }
            }
            // A frame may carry only raw bytes; the check below rejects a frame with neither bytes
            // nor bitmap, outside any try block, so the failure reaches the caller.
            ByteBuffer byteBuffer = frame.getByteBuffer();
            Preconditions.checkState(bitmap != null || byteBuffer != null, "bitmap and byteBuffer can't be empty at the same time");
            MLFrame.Property property = frame.acquireProperty();
            MLFrame.Property.Ext ext = frame.acquireProperty().getExt();
            // The region from the extension is added only when the frame has one; otherwise the
            // two builders set the same fields.
            IcrDetectorFrameParcel frameParcel = ext == null ? new IcrDetectorFrameParcel.Builder().setBytes(byteBuffer == null ? null : byteBuffer.array()).setBitmap(bitmap).setFormat(recMode).setWidth(property.getWidth()).setHeight(property.getHeight()).setRotation(property.getQuadrant()).build() : new IcrDetectorFrameParcel.Builder().setBytes(byteBuffer == null ? null : byteBuffer.array()).setBitmap(bitmap).setFormat(recMode).setRect(ext.getRect()).setWidth(property.getWidth()).setHeight(property.getHeight()).setRotation(property.getQuadrant()).build();
            SmartLog.i(TAG, "after convert bitmap=" + frame.readBitmap());
            try {
                // Exceptions from the delegate are logged and reported as a null result.
                return this.decoderDelegate.detect(bundle, frameParcel, icrDetectorOptionsParcel);
            } catch (Exception e) {
                SmartLog.d(TAG, "detect Exception  e: " + e);
                return null;
            }
        }
    }

    public synchronized void stop() {
    }

    /**
     * Returns the delegate's destroy code, or -1 when it throws, including when no delegate was
     * ever created.
     */
    public synchronized int destroy() {
        SmartLog.i(TAG, "destroy IS_REMOVED_DYNAMIC is true");
        try {
            return this.decoderDelegate.destroy();
        } catch (Exception e) {
            SmartLog.d(TAG, "destroy Exception e: " + e);
            return -1;
        } catch (Throwable e) {
            SmartLog.d(TAG, "destroy Throwable e: " + e);
            return -1;
        }
    }

    /**
     * The destroy code is ignored; clearing the flag makes the next detect call initialize again.
     */
    public synchronized void release(Context context) {
        if (this.initialized) {
            destroy();
            this.initialized = false;
        }
    }
}
