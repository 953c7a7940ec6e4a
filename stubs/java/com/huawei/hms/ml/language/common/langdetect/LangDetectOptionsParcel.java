package com.huawei.hms.ml.language.common.langdetect;

import android.os.Bundle;

/**
 * Stand-in for the language library's options parcel: the caller's bundle and the lowest
 * confidence to report.
 */
public class LangDetectOptionsParcel {
    private final Bundle bundle;
    private final float threshold;

    public LangDetectOptionsParcel(Bundle bundle, float threshold) {
        this.bundle = bundle;
        this.threshold = threshold;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public float getThreshold() {
        return threshold;
    }
}
