/*
 * Exercises the singleton OCR delegate under Robolectric on one test image of two text lines. The
 * tests cover recognition with a language hint, block, line and element geometry, plates, NV21
 * input in all four rotations, the load and unload cycle, and errors raised as RemoteException.
 * The detect helper calls initial and then detect with the same options. Each test unloads the
 * model afterwards. Events and timers are read back from the HianalyticsLogProvider singleton.
 */
package com.huawei.hms.mlkit.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.ocr.ElementParcel;
import com.huawei.hms.ml.common.ocr.LineParcel;
import com.huawei.hms.ml.common.ocr.TextBlockParcel;
import com.huawei.hms.ml.common.ocr.TextDetectorFrameParcel;
import com.huawei.hms.ml.common.ocr.TextDetectorOptionsParcel;
import com.huawei.hms.ml.common.ocr.TextParcel;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;
import com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent;
import com.huawei.hms.mlkit.ocr.impl.OcrDetector;
import com.huawei.hms.mlkit.ocr.impl.OcrEngineDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OcrDelegateTest {
    private static final String TEXT = "Hello printed world\nPlate AB12CDE here";

    /**
     * The delegate is a shared instance, so a loaded model carries over between calls until it is
     * unloaded.
     */
    private final OcrDelegate delegate = OcrDelegate.instance;
    private final Bitmap image = BitmapFactory.decodeStream(getClass().getResourceAsStream("/ocr/text.png"));

    @After
    public void unload() throws RemoteException {
        // This makes the next test start with no loaded engine; the unload test depends on it,
        // because its first detect must return null.
        delegate.unloadModel();
    }

    /**
     * The second options argument switches plates on: 0 gives plain recognition, and 1 also
     * collects plates.
     */
    private TextParcel detect(TextDetectorFrameParcel frame, int plate) throws RemoteException {
        TextDetectorOptionsParcel options = new TextDetectorOptionsParcel("en", plate);
        delegate.initial(ObjectWrapper.wrap(RuntimeEnvironment.getApplication()), options);
        return delegate.detect(new Bundle(), frame, options);
    }

    /** The image turned counterclockwise by the quarter turns, as grey NV21. */
    private TextDetectorFrameParcel nv21(int quarterTurns) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass turns the image a quarter turn counterclockwise: pixel (x, y) moves to row
        // width-1-x, column y. With width 3 and height 2, the top-right pixel i=2 lands at
        // (3-1-2)*2+0 = 0, the new top-left.
        for (int turn = 0; turn < quarterTurns; turn++) {
            int[] turned = new int[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                turned[(width - 1 - i % width) * height + i / width] = pixels[i];
            }
            pixels = turned;
            // The turned image is as wide as the old one was high.
            width = height;
            height = pixels.length / width;
        }
        // NV21 is a full luma plane followed by chroma at half that size, hence 3/2: a 4 by 2
        // image needs 8 luma bytes plus 4 chroma bytes.
        byte[] bytes = new byte[width * height * 3 / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Luma takes bits 8 to 15 of each ARGB pixel, the green channel. Every chroma byte is
            // 128, the neutral value, which makes the frame grey.
            bytes[i] = (byte) (i < pixels.length ? pixels[i] >> 8 : 128);
        }
        // The turn count goes in as the rotation code, which the rotation test expects the
        // delegate to undo.
        return new TextDetectorFrameParcel(bytes, width, height, quarterTurns);
    }

    private static BaseInfoGatherEvent lastEvent() {
        // Returns the most recently posted event; it throws if no event was posted.
        List<BaseInfoGatherEvent> events = HianalyticsLogProvider.getInstance().postedEvents;
        return events.get(events.size() - 1);
    }

    @Test
    public void recognisesTheTextOfAnImage() throws RemoteException {
        TextParcel result = detect(new TextDetectorFrameParcel(image), 0);
        assertEquals(TEXT, result.text);
        assertEquals(new Rect(0, 0, 360, 130), result.border);
        assertEquals("en", result.language);
        assertTrue(result.confidence > 0.5f);
        assertTrue(result.plates.isEmpty());
        assertEquals(2, result.getBlocks().size());
        TextBlockParcel block = result.getBlocks().get(0);
        assertEquals("Hello printed world", block.text);
        assertEquals(4, block.points.size());
        LineParcel line = block.getLines().get(0);
        // the engine gives no language code (0): lines carry the hinted language
        assertEquals("en", line.getLanguage());
        assertEquals(0f, line.angle, 0f);
        assertTrue(block.border.contains(line.border));
        ElementParcel hello = line.elements.get(0);
        ElementParcel printed = line.elements.get(1);
        assertEquals("printed", printed.text);
        assertEquals("en", printed.language);
        assertTrue(printed.confidence > 0.5f && printed.confidence <= 1f);
        // Elements come in reading order: "Hello" ends left of where "printed" starts.
        assertTrue(line.border.contains(printed.border) && hello.border.right < printed.border.left);
        // At angle 0, point 0 is the top-left corner and point 2 the bottom-right corner of the
        // element's border.
        assertEquals(printed.border, new Rect(printed.points.get(0).x, printed.points.get(0).y,
                printed.points.get(2).x, printed.points.get(2).y));
        // Without plates the posted event has the plain OCR type; the plate test expects
        // PLATE_TYPE instead.
        assertEquals(OcrGatherEvent.OCR_TYPE, lastEvent().getApiName());
    }

    @Test
    public void nv21FramesAreTurnedByTheirRotationCode() throws RemoteException {
        // Codes 0 to 3 each turn the image that many quarters before it is converted; getting the
        // same text and border back shows that the delegate undoes every turn.
        for (int code = 0; code < 4; code++) {
            TextParcel result = detect(nv21(code), 0);
            assertEquals("rotation " + code, TEXT, result.text);
            assertEquals(new Rect(0, 0, 360, 130), result.border);
        }
    }

    @Test
    public void plateLikeWordsAreThePlatesOfImagesOfPlateSize() throws RemoteException {
        TextParcel result = detect(new TextDetectorFrameParcel(image), 1);
        assertEquals(1, result.plates.size());
        assertEquals("AB12CDE", result.plates.get(0).text);
        assertEquals("en", result.plates.get(0).language);
        assertTrue(result.getBlocks().get(1).border.contains(result.plates.get(0).border));
        assertEquals(OcrGatherEvent.PLATE_TYPE, lastEvent().getApiName());
        // an image 100 pixels high or less gets no plate correction
        TextParcel strip = detect(new TextDetectorFrameParcel(Bitmap.createBitmap(image, 0, 65, 360, 60)), 1);
        assertEquals("Plate AB12CDE here", strip.text);
        assertTrue(strip.plates.isEmpty());
    }

    @Test
    public void unloadReleasesTheEngineAndDetectNeedsInitial() throws RemoteException {
        TextDetectorOptionsParcel options = new TextDetectorOptionsParcel("en", 0);
        // Before initial, detect returns null instead of throwing.
        assertNull(delegate.detect(new Bundle(), new TextDetectorFrameParcel(image), options));
        detect(new TextDetectorFrameParcel(image), 0);
        // Unloading a loaded engine returns 0 and reports the OCR timer.
        assertEquals(0, delegate.unloadModel());
        assertTrue(HianalyticsLogProvider.getInstance().reportedTimers.contains(OcrGatherEvent.OCR_TYPE));
        assertNull(delegate.detect(new Bundle(), new TextDetectorFrameParcel(image), options));
    }

    @Test
    public void anUnloadedEngineIsNotUnloadedAgain() {
        OcrEngineDelegate engine = new OcrEngineDelegate();
        engine.init(RuntimeEnvironment.getApplication());
        // The engine is built outside the delegate, so its status codes show directly: prepare and
        // the first unload give 0, and a second unload gives -1.
        assertEquals(0, engine.prepare(0));
        assertEquals(0, engine.unloadModel());
        assertEquals(-1, engine.unloadModel());
    }

    @Test
    public void missingArgumentsAndShortFramesReachTheCallerAsRemoteExceptions() throws RemoteException {
        TextDetectorOptionsParcel options = new TextDetectorOptionsParcel("en", 0);
        delegate.initial(ObjectWrapper.wrap(RuntimeEnvironment.getApplication()), options);
        TextDetectorFrameParcel frame = new TextDetectorFrameParcel(image);
        // A null bundle or a null frame reaches the caller as a RemoteException.
        assertThrows(RemoteException.class, () -> delegate.detect(null, frame, options));
        assertThrows(RemoteException.class, () -> delegate.detect(new Bundle(), null, options));
        // A 360 by 130 NV21 frame needs 360*130*3/2 = 70200 bytes, but this one holds only the
        // 46800 luma bytes.
        TextDetectorFrameParcel shortFrame = new TextDetectorFrameParcel(new byte[360 * 130], 360, 130, 0);
        assertThrows(RemoteException.class, () -> delegate.detect(new Bundle(), shortFrame, options));
    }

    @Test
    public void documentsWithoutRegionsAndLinesWithoutElements() throws RemoteException {
        // a frame with neither bytes nor bitmap: the engine is not run, the document has no regions
        TextParcel empty = detect(new TextDetectorFrameParcel(null), 0);
        // Both the text and the block list are null, not empty.
        assertNull(empty.text);
        assertNull(empty.getBlocks());

        // This line has neither text nor elements, and the result must drop it.
        TextLine bare = new TextLine();
        TextLine line = new TextLine();
        line.text = "word";
        Word word = new Word();
        word.text = "word";
        // The null element must be skipped, which leaves the single word.
        line.elements = new Word[] {word, null};
        Paragraph paragraph = new Paragraph();
        paragraph.lines = new TextLine[] {bare, line};
        Region region = new Region();
        region.paragraphs = new Paragraph[] {paragraph};
        // The stub replaces the detector on the manager's singleton after initial has run, so the
        // next detect reads this hand-built document instead of running the engine.
        OcrManager.SingletonHolder.instance.detector = new OcrDetector() {
            @Override
            public VisionResult run(Bitmap bitmap, TextDetectorOptionsParcel options) {
                VisionResult result = new VisionResult();
                result.document = new Document();
                result.document.regions = new Region[] {region};
                return result;
            }

            @Override
            public boolean destroy() {
                return true;
            }
        };
        // detect is called directly, not through the helper, so initial does not run again before
        // the stub is used.
        TextParcel result = delegate.detect(new Bundle(), new TextDetectorFrameParcel(image),
                new TextDetectorOptionsParcel("en", 0));
        List<LineParcel> lines = result.getBlocks().get(0).getLines();
        assertEquals(1, lines.size());
        assertEquals(1, lines.get(0).elements.size());
        // No part of the document carries coordinates, so the block border is the empty Rect.
        assertEquals(new Rect(), result.getBlocks().get(0).border);
        assertTrue(result.plates.isEmpty());
    }
}
