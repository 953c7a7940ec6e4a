package com.huawei.hms.ml.common.card.icr;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;

/**
 * Stand-in for the card-recognition engine that RemoteIcrDecoder loads by reflection: it keeps the
 * context it is given and answers each frame with what it received.
 */
public class RemoteIcrDecoderDelegate extends IRemoteIcrDecoderDelegate.Stub {
    private Context context;

    @Override
    public int initial(IObjectWrapper context, IcrDetectorOptionsParcel options) {
        Object unwrapped = ObjectWrapper.unwrap(context);
        this.context = unwrapped instanceof Context ? (Context) unwrapped : null;
        return this.context == null ? -1 : 0;
    }

    @Override
    public IcrDetectorParcel detect(Bundle bundle, IcrDetectorFrameParcel frame, IcrDetectorOptionsParcel options) {
        return context == null ? null : new IcrDetectorParcel(frame);
    }

    @Override
    public int destroy() {
        context = null;
        return 0;
    }
}
