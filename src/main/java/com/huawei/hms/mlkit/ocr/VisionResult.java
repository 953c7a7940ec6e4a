package com.huawei.hms.mlkit.ocr;

/**
 * What the detector found in one bitmap.
 */
public class VisionResult {
    public Document document;
}
