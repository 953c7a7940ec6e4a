/*
 * Exercises RemoteIcrDecoder under Robolectric. It covers how a frame becomes an
 * IcrDetectorParcel, when a bitmap is downscaled, and how initialize, release and destroy behave
 * per decoder type. setUp resets the static instance map, decoder type and target size before
 * every test, so these statics do not carry over between tests. The detect helpers call
 * getInstance each time, so they act on the instance for the current decoder type.
 */
package com.huawei.icrsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.huawei.hms.ml.common.card.icr.IRemoteIcrDecoderDelegate;
import com.huawei.hms.ml.common.card.icr.IcrDetectorOptionsParcel;
import com.huawei.hms.ml.common.card.icr.IcrDetectorParcel;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class RemoteIcrDecoderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One empty options parcel, shared by every call in a test.
     */
    private final IcrDetectorOptionsParcel options = new IcrDetectorOptionsParcel();

    @Before
    public void setUp() {
        MLApplication.initialize(app);
        RemoteIcrDecoder.instances.clear();
        RemoteIcrDecoder.decoderType = "icr";
        RemoteIcrDecoder.targetSize = 0;
    }

    private IcrDetectorParcel detect(MLFrame frame) {
        return RemoteIcrDecoder.getInstance().detect(app, new Bundle(), frame, options);
    }

    /**
     * The static target size set here stays in effect for later calls in the same test. The frame
     * is a blank ARGB bitmap of the given size.
     */
    private IcrDetectorParcel detect(int width, int height, long targetSize) {
        RemoteIcrDecoder.targetSize = targetSize;
        return detect(MLFrame.fromBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Width and height are compared as one string, so a failure shows both.
     */
    private static void assertBitmap(int width, int height, IcrDetectorParcel result) {
        assertEquals(width + "x" + height, result.bitmapWidth + "x" + result.bitmapHeight);
    }

    @Test
    public void bitmapFrameIsScaledTo720AndHandedOnWithItsProperties() {
        Bitmap bitmap = Bitmap.createBitmap(1080, 1440, Bitmap.Config.ARGB_8888);
        // The property gives 1080x1440 with rotation 1, and 2 is the format. With target size 0
        // the result keeps these values while the bitmap's short side becomes 720, so 1080x1440
        // turns into 720x960.
        MLFrame frame = new MLFrame(bitmap, null, new MLFrame.Property(1080, 1440, 1, null), 2);
        IcrDetectorParcel result = detect(frame);
        assertBitmap(720, 960, result);
        assertEquals(0, result.byteCount);
        assertEquals(1080, result.width);
        assertEquals(1440, result.height);
        assertEquals(1, result.rotation);
        assertEquals(2, result.format);
        assertNull(result.rect);
    }

    @Test
    public void byteBufferFrameIsHandedOnWithoutABitmap() {
        // NV21 takes width * height * 3 / 2 bytes, here 460800. byteCount reports that length and
        // the bitmap size stays 0x0.
        ByteBuffer nv21 = ByteBuffer.wrap(new byte[640 * 480 * 3 / 2]);
        IcrDetectorParcel result = detect(new MLFrame(null, nv21, new MLFrame.Property(640, 480, 3, null), 1));
        assertBitmap(0, 0, result);
        assertEquals(640 * 480 * 3 / 2, result.byteCount);
        assertEquals(640, result.width);
        assertEquals(480, result.height);
        assertEquals(3, result.rotation);
        assertEquals(1, result.format);
    }

    @Test
    public void lifecycleInitialisesReleasesAndDestroysPerDecoderType() {
        // The same decoder type gives the same object. Destroy before any initialise returns -1.
        RemoteIcrDecoder decoder = RemoteIcrDecoder.getInstance();
        assertSame(decoder, RemoteIcrDecoder.getInstance());
        assertEquals(-1, decoder.destroy());

        assertEquals(0, decoder.initialize(app, options));
        assertTrue(decoder.initialized);
        IRemoteIcrDecoderDelegate.Stub first = decoder.decoderDelegate;
        // After release, the next detect initialises again and installs a new delegate, and
        // destroy then returns 0.
        decoder.release(app);
        assertFalse(decoder.initialized);
        detect(600, 800, 0);
        assertTrue(decoder.initialized);
        assertNotSame(first, decoder.decoderDelegate);
        assertEquals(0, decoder.destroy());

        // Changing the decoder type makes getInstance hand out a different instance.
        decoder.setDecoderType("other");
        assertNotSame(decoder, RemoteIcrDecoder.getInstance());
    }

    @Test
    public void failedInitialisationLeavesTheDecoderUninitialised() {
        RemoteIcrDecoder decoder = RemoteIcrDecoder.getInstance();
        // A null context makes initialise return -1 and leave the flag false. Detect with a null
        // context returns null rather than a parcel.
        assertEquals(-1, decoder.initialize(null, options));
        assertFalse(decoder.initialized);
        assertNull(decoder.detect(null, new Bundle(), MLFrame.fromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), options));
    }

    /**
     * The 10-second timeout fails the test if initialise for a type that has no configuration does
     * not return.
     */
    @Test(timeout = 10000)
    public void aDecoderTypeWithoutConfigurationFailsToInitialise() {
        RemoteIcrDecoder.getInstance().setDecoderType("missing");
        assertEquals(-1, RemoteIcrDecoder.getInstance().initialize(app, options));
    }

    /**
     * Worked cases. 600x800 with target 0 stays as it is, because its short side is under 720 and
     * nothing is scaled up. 1080x1440 with target 1499 becomes 720x960. With target 1500 the
     * short-side limit is 1080, so 1080x1440 is kept and 1200x1600 becomes 1080x1440.
     */
    @Test
    public void shortSideIsScaledDownTo720Or1080FromTarget1500AndNeverUp() {
        assertBitmap(600, 800, detect(600, 800, 0));
        assertBitmap(720, 960, detect(1080, 1440, 1499));
        assertBitmap(1080, 1440, detect(1080, 1440, 1500));
        // 1200 / 1080 is inexact: the short side must still come out at 1080, not 1079
        assertBitmap(1080, 1440, detect(1200, 1600, 1500));
    }

    @Test
    public void frameWithExtCarriesItsCropRect() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Rect crop = new Rect(10, 20, 300, 250);
        MLFrame.Property property = new MLFrame.Property(400, 300, 0, new MLFrame.Property.Ext(crop));
        // When the property has an Ext, its crop rect is carried into the result.
        assertEquals(crop, detect(new MLFrame(bitmap, null, property, 0)).rect);
    }

    @Test
    public void frameWithNeitherBitmapNorBytesFailsTheCheck() {
        // A frame with neither a bitmap nor a byte buffer makes detect throw
        // IllegalStateException.
        MLFrame empty = new MLFrame(null, null, new MLFrame.Property(640, 480, 0, null), 0);
        assertThrows(IllegalStateException.class, () -> detect(empty));
    }
}
