package com.huawei.hms.feature.dynamic;

import android.os.IInterface;

/**
 * Stand-in for the host's wrapper interface, through which a host hands objects to a plug-in.
 */
public interface IObjectWrapper extends IInterface {
}
