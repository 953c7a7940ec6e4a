/*
 * A text block holding the paragraphs OcrDetector matched to its index.
 */
package com.huawei.hms.mlkit.ocr;

public class Region {
    public Paragraph[] paragraphs;
}
