/*
 * Loads the ml-vadenergy native library each time an instance is built, and tags each instance
 * with the identity hash of a new Object, which is not guaranteed to be unique.
 */
package com.huawei.hms.mlsdk.si.energy;

import com.huawei.hms.mlsdk.si.engine.utils.SmartLogger;
import com.huawei.hms.mlsdk.si.utils.SocketLogFormatter;

public class NativeVadDetector {
    private int tag;

    public int getTag() {
        return this.tag;
    }

    public NativeVadDetector() {
        this.tag = new Object().hashCode();
        loadNativeLibrary();
    }

    public void loadNativeLibrary() {
        try {
            // An UnsatisfiedLinkError is only logged, so the constructor still returns normally
            // when the library is missing.
            System.loadLibrary("ml-vadenergy");
        } catch (UnsatisfiedLinkError e) {
            SmartLogger.e("NativeVadDetector", SocketLogFormatter.builder("loadLibrary e = ").append(e.getMessage()).toString());
        }
    }
}
