package com.huawei.hms.ml.common.card.icr;

/**
 * Stand-in for the maker's card-recognition options parcel; the project's code only hands it on.
 */
public class IcrDetectorOptionsParcel {
}
