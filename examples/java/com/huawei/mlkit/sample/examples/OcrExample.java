/*
 * Decodes an image file to a Bitmap, then drives the shared OCR delegate through initial, detect
 * and unloadModel with one options object. It prints the recognized text, then a tree of blocks,
 * their lines and each line's elements with their borders, and finally any plates. The model is
 * unloaded before printing, since only the returned TextParcel is read afterwards.
 */
package com.huawei.mlkit.sample.examples;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.ocr.ElementParcel;
import com.huawei.hms.ml.common.ocr.LineParcel;
import com.huawei.hms.ml.common.ocr.TextBlockParcel;
import com.huawei.hms.ml.common.ocr.TextDetectorFrameParcel;
import com.huawei.hms.ml.common.ocr.TextDetectorOptionsParcel;
import com.huawei.hms.ml.common.ocr.TextParcel;
import com.huawei.hms.ml.common.ocr.TextPlateParcel;
import com.huawei.hms.mlkit.ocr.OcrDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * -Dinput="IMAGE LANGUAGE plate-on|plate-off": decodes the image (PNG or JPEG), runs the OCR
 * plug-in's initial, detect and unloadModel, and prints the text, each block, line and element
 * with its box, and the plates.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrExample {
    @Test
    public void run() throws Exception {
        // The default points at a test resource. The fields are IMAGE, LANGUAGE and an optional
        // plate switch.
        String[] args = System.getProperty("input", "src/test/resources/ocr/text.png en plate-on").trim().split("\\s+");
        Bitmap image;
        try (InputStream in = new FileInputStream(args[0])) {
            // decodeStream returns null rather than throwing when the bytes are not an image it
            // can read, hence the check below.
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IllegalArgumentException("not an image: " + args[0]);
        }
        // The plate flag is 1 only for an exact "plate-on" third field; a missing or different one
        // gives 0.
        TextDetectorOptionsParcel options = new TextDetectorOptionsParcel(args[1], args.length > 2 && "plate-on".equals(args[2]) ? 1 : 0);
        // instance is a static field, so initial and unloadModel here act on the one shared
        // delegate.
        OcrDelegate ocr = OcrDelegate.instance;
        ocr.initial(ObjectWrapper.wrap(RuntimeEnvironment.getApplication()), options);
        TextParcel result = ocr.detect(new Bundle(), new TextDetectorFrameParcel(image), options);
        ocr.unloadModel();
        System.out.println("text: " + result.text);
        for (TextBlockParcel block : result.getBlocks()) {
            // Newlines inside a block's text become " / " so each block prints on one line.
            System.out.println("block " + block.border.toShortString() + ": " + block.text.replace("\n", " / "));
            for (LineParcel line : block.getLines()) {
                System.out.println("  line " + line.border.toShortString() + " [" + line.getLanguage() + "]: " + line.text);
                for (ElementParcel element : line.elements) {
                    // Confidence is printed with two decimals, so 0.9876 shows as 0.99.
                    System.out.printf("    element %s %.2f: %s%n", element.border.toShortString(), element.confidence, element.text);
                }
            }
        }
        for (TextPlateParcel plate : result.plates) {
            System.out.println("plate " + plate.border.toShortString() + ": " + plate.text);
        }
    }
}
