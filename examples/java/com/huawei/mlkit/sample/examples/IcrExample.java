/*
 * Decodes an image file into a Bitmap and configures the card decoder through its static fields.
 * It runs one detect call on the bitmap wrapped as an MLFrame, then releases the decoder and
 * prints its initialized flag. MLApplication is initialized with the Robolectric application
 * before the decoder is fetched and used.
 */
package com.huawei.mlkit.sample.examples;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.huawei.hms.ml.common.card.icr.IcrDetectorOptionsParcel;
import com.huawei.hms.ml.common.card.icr.IcrDetectorParcel;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.icrsdk.RemoteIcrDecoder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * -Dinput="IMAGE_PATH TARGET_SIZE": runs the card decoder of type "icr" on the image, then releases
 * it, and prints what the decoder received and returned.
 */
@RunWith(RobolectricTestRunner.class)
public class IcrExample {
    @Test
    public void run() throws IOException {
        // The first field is required and is read as a file path, so an empty property fails when
        // the file is read.
        String[] args = System.getProperty("input", "").trim().split("\\s+");
        byte[] image = Files.readAllBytes(Paths.get(args[0]));
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        // BitmapFactory returns null for bytes it cannot decode, and failing here keeps that null
        // from reaching MLFrame.fromBitmap.
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + args[0]);
        }
        Context app = RuntimeEnvironment.getApplication();
        MLApplication.initialize(app);
        RemoteIcrDecoder.decoderType = "icr";
        // A static field like decoderType, so both are set before getInstance. Without a second
        // field the size is 0.
        RemoteIcrDecoder.targetSize = args.length > 1 ? Long.parseLong(args[1]) : 0;
        RemoteIcrDecoder decoder = RemoteIcrDecoder.getInstance();
        System.out.println("image: " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", target size " + RemoteIcrDecoder.targetSize);
        IcrDetectorParcel result = decoder.detect(app, new Bundle(), MLFrame.fromBitmap(bitmap), new IcrDetectorOptionsParcel());
        System.out.println("decoder received and returned: " + result);
        decoder.release(app);
        // initialized is read after release, so the output shows the state release left behind.
        System.out.println("released, initialized: " + decoder.initialized);
    }
}
