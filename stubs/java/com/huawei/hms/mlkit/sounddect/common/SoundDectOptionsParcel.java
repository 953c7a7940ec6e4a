package com.huawei.hms.mlkit.sounddect.common;

import android.os.Bundle;

/**
 * Stand-in for the maker's sound detection options parcel: the host's app information bundle.
 */
public class SoundDectOptionsParcel {
    public Bundle bundle;

    public SoundDectOptionsParcel(Bundle bundle) {
        this.bundle = bundle;
    }
}
