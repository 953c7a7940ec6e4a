/*
 * Remote text recognition service. initial sets up an NV21 converter and, only once, the shared
 * OcrManager detector. detect turns a frame (NV21 bytes or a bitmap) into a Bitmap, runs the
 * detector, and reshapes its region, paragraph, line and word tree into TextParcel blocks, lines
 * and elements. unloadModel tears the detector down. The three public methods are synchronized on
 * this delegate, and detect returns null while the shared OcrManager is not initialized. Each
 * detect that returns posts an OcrGatherEvent with its result and timing to the analytics log
 * provider.
 */
package com.huawei.hms.mlkit.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.ocr.ElementParcel;
import com.huawei.hms.ml.common.ocr.IRemoteTextRecognizerDelegate;
import com.huawei.hms.ml.common.ocr.LineParcel;
import com.huawei.hms.ml.common.ocr.TextBlockParcel;
import com.huawei.hms.ml.common.ocr.TextDetectorFrameParcel;
import com.huawei.hms.ml.common.ocr.TextDetectorOptionsParcel;
import com.huawei.hms.ml.common.ocr.TextParcel;
import com.huawei.hms.ml.common.ocr.TextPlateParcel;
import com.huawei.hms.ml.common.utils.NV21ToBitmapConverter;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;
import com.huawei.hms.mlkit.ocr.impl.LanguageCode;
import com.huawei.hms.mlkit.ocr.impl.OcrDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OcrDelegate extends IRemoteTextRecognizerDelegate.Stub {

    /**
     * Created by initial and cleared by unloadModel; while it is null, detect replaces byte frames
     * with a blank 32x32 bitmap instead of converting them.
     */
    public NV21ToBitmapConverter converter;

    /**
     * Unwrapped from the caller's wrapper in initial, then used for the converter, the detector's
     * init and the analytics posts in detect.
     */
    public Context context = null;

    /**
     * Created eagerly when the class loads.
     */
    public static volatile OcrDelegate instance = new OcrDelegate();

    @Override
    public synchronized int initial(IObjectWrapper wrapper, TextDetectorOptionsParcel options) throws RemoteException {
        // Starts the OCR timer that unloadModel later reports and cancels.
        HianalyticsLogProvider.getInstance().initTimer(OcrGatherEvent.OCR_TYPE);
        this.context = (Context) ObjectWrapper.unwrap(wrapper);
        converter = new NV21ToBitmapConverter(context);
        OcrManager ocrManager = OcrManager.SingletonHolder.instance;
        // The detector is built only while the manager is uninitialized, so options passed to
        // later calls are ignored until unloadModel resets the flag; the context and converter, by
        // contrast, are replaced on every call.
        if (!ocrManager.initialized) {
            ocrManager.detector = new OcrDetector();
            ocrManager.detector.init(this.context, options);
            // Set only after init returns, so if init throws the flag stays false and the next
            // initial call builds a detector again.
            ocrManager.initialized = true;
        }
        return 0;
    }

    @Override
    public synchronized TextParcel detect(Bundle bundle, TextDetectorFrameParcel frame, TextDetectorOptionsParcel options) throws RemoteException {
        // Both checks run before the analytics event is created, so rejected calls post nothing.
        if (bundle == null) {
            throw new RemoteException("Argument:bundle must be mandatory");
        }
        if (frame == null) {
            throw new RemoteException("Argument:frame must be mandatory");
        }
        OcrGatherEvent ocrGatherEvent = new OcrGatherEvent(bundle, options);
        OcrManager ocrManager = OcrManager.SingletonHolder.instance;
        Bitmap bitmap;
        // Byte frames take priority: frame.bitmap is used only when bytes are null.
        if (frame.bytes != null) {
            if (converter == null) {
                // Without a converter, as after unloadModel, a blank 32x32 bitmap stands in so
                // recognition still runs.
                bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            } else {
                int width = frame.width;
                int height = frame.height;
                // NV21 needs width*height luma bytes plus half as many chroma bytes, so 640x480
                // needs 460800; the long cast keeps the product from overflowing int for large
                // sizes. Longer arrays are accepted.
                if (width <= 0 || height <= 0 || (long) width * height * 3 / 2 > frame.bytes.length) {
                    throw new RemoteException("Argument:frame size does not match its bytes");
                }
                int frameRotation = 0;
                // Rotation codes 0 to 3 map to quarter turns in degrees, so code 1 gives 90.
                switch (frame.rotation) {
                    case 0:
                        break;
                    case 1:
                        frameRotation = 90;
                        break;
                    case 2:
                        frameRotation = 180;
                        break;
                    case 3:
                        frameRotation = 270;
                        break;
                    default:
                        // other values are passed through unchanged
                        frameRotation = frame.rotation;
                        break;
                }
                // Quarter and three-quarter turns swap the output sides, so a 640x480 frame with
                // code 1 converts to a 480x640 bitmap.
                int actualWidth = frameRotation == 0 || frameRotation == 180 ? width : height;
                int actualHeight = frameRotation == 0 || frameRotation == 180 ? height : width;
                bitmap = converter.convert(frame.bytes, width, height, actualWidth, actualHeight, frameRotation);
            }
        } else {
            bitmap = frame.bitmap;
        }

        TextParcel textParcel;
        // Without an initialized detector the method skips recognition and returns null, yet still
        // posts the event.
        if (ocrManager.initialized) {
            VisionResult visionResult = ocrManager.detector.run(bitmap, options);
            Document document = visionResult.document;
            List<TextBlock> textBlockList = null;
            Rect documentRect = null;
            String text = null;
            float confidence = 0.0f;
            List<Plate> plates = null;
            // A null document leaves textBlockList null, which later yields an empty TextParcel.
            if (document != null) {
                textBlockList = new ArrayList<>();
                Region[] regionNew = document.regions;
                // Each array is cloned before it is walked; the walk goes region, paragraph, line,
                // word and builds one TextBlock per paragraph.
                Region[] regions = regionNew == null ? null : regionNew.clone();
                if (regions != null) {
                    for (int index = 0; index < regions.length; index++) {
                        Paragraph[] paragraphsNew = regions[index].paragraphs;
                        Paragraph[] paragraphs = paragraphsNew == null ? null : paragraphsNew.clone();
                        if (paragraphs != null) {
                            for (int innerIndex = 0; innerIndex < paragraphs.length; innerIndex++) {
                                Paragraph paragraph = paragraphs[innerIndex];
                                List<Line> lines = new ArrayList<>();
                                TextLine[] textLines = paragraphs[innerIndex].lines;
                                TextLine[] lineArray = textLines == null ? null : textLines.clone();
                                if (lineArray != null) {
                                    for (int i = 0; i < lineArray.length; i++) {
                                        List<Element> elements = new ArrayList<>();
                                        Word[] wordElements = lineArray[i].getElements();
                                        // A line whose getElements is null is dropped entirely
                                        // rather than added empty; null words inside a line are
                                        // skipped.
                                        if (wordElements != null) {
                                            for (Word word : wordElements) {
                                                if (word != null) {
                                                    Element element = new Element();
                                                    element.text = word.text;
                                                    // toBounds gives an empty Rect for a missing contour
                                                    // and toPoints an empty array, so neither stores
                                                    // null here.
                                                    element.boundingBox = OcrManager.toBounds(word.getBoundingBox());
                                                    element.confidence = (float) word.confidence;
                                                    Point[] pointsNew = OcrManager.toPoints(word.getBoundingBox());
                                                    element.points = pointsNew == null ? null : pointsNew.clone();
                                                    elements.add(element);
                                                }
                                            }
                                            Line line = new Line();
                                            line.text = lineArray[i].text;
                                            line.confidence = (float) lineArray[i].confidence;
                                            line.boundingBox = OcrManager.toBounds(lineArray[i].getBoundingBox());
                                            Point[] pointsNew = OcrManager.toPoints(lineArray[i].getBoundingBox());
                                            line.points = pointsNew == null ? null : pointsNew.clone();
                                            line.elements = elements;
                                            // Keeps the region the line came from, since blocks
                                            // from all regions are flattened into one list below.
                                            line.regionIndex = index;
                                            lines.add(line);
                                        }
                                    }
                                    TextBlock textBlock = new TextBlock();
                                    textBlock.lines = lines;
                                    textBlock.text = paragraph.text;
                                    // BoxFrame stores width and height, not edges. For example,
                                    // Rect(10,20,110,60) becomes BoxFrame(10,20,100,40). Without a
                                    // rect the block's bounds come from its points further down.
                                    Rect box = paragraph.boundingBox;
                                    BoxFrame boxFrame =
                                            box == null
                                                    ? null
                                                    : new BoxFrame(
                                                            box.left,
                                                            box.top,
                                                            box.right - box.left,
                                                            box.bottom - box.top);
                                    textBlock.boundingBox = boxFrame;
                                    textBlock.confidence = paragraph.confidence;
                                    // Paragraph points are taken as they are, not through
                                    // toPoints, and may be null.
                                    Point[] pointsNew = paragraph.points;
                                    textBlock.points = pointsNew == null ? null : pointsNew.clone();
                                    textBlockList.add(textBlock);
                                }
                            }
                        }
                    }
                    // Reached only when regions is non-null; the document bounds cover the whole
                    // bitmap, e.g. Rect(0,0,480,640) for the rotated frame above.
                    documentRect = new Rect();
                    documentRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    text = document.text;
                    confidence = (float) document.confidence;
                    // A null plate array becomes an empty list so formatPlates always gets a list.
                    plates =
                        document.getPlates() == null
                            ? new ArrayList<>(0)
                            : Arrays.asList(document.getPlates());
                } else {
                    // A document without regions is treated like no document, so the caller gets
                    // an empty TextParcel.
                    textBlockList = null;
                }
            }

            if (textBlockList == null) {
                textParcel = new TextParcel();
            } else {
                List<TextBlockParcel> textBlockParcelList = new ArrayList<>();
                for (TextBlock textBlock : textBlockList) {
                    List<LineParcel> lineParcelList = new ArrayList<>();
                    List<Line> lines = textBlock.lines;
                    for (int index = 0; index < lines.size(); index++) {
                        Line line = lines.get(index);
                        // A line language code of 0 falls back to the hinted language from
                        // options; any other code goes through languageCodeToBcp47.
                        String language = LanguageCode.languageCodeToBcp47(line.getLanguageCode());
                        if (line.getLanguageCode() == 0) {
                            language = options.hintedLanguage;
                        }
                        List<ElementParcel> elementParcelList = new ArrayList<>();
                        for (Element element : line.elements) {
                            Point[] pointsNew = element.points;
                            // An element keeps its own bounds when set; otherwise boundingRect
                            // derives a rect from its points.
                            List<Point> elementPoints = OcrManager.toPointList(pointsNew == null ? null : pointsNew.clone());
                            ElementParcel elementParcel = new ElementParcel(
                                    element.text,
                                    element.confidence,
                                    element.boundingBox == null ? OcrManager.boundingRect(elementPoints) : element.boundingBox,
                                    elementPoints,
                                    language);
                            elementParcelList.add(elementParcel);
                        }


                        Point[] pointsNew = line.points;
                        List<Point> linePoints = OcrManager.toPointList(pointsNew == null ? null : pointsNew.clone());

                        float angle = 0f;
                        // The slope comes from the line's first two points, in degrees: (0,0) to
                        // (10,10) gives atan2(10,10) = 45. With image y growing downward, positive
                        // angles tilt down to the right; with fewer than two points the angle
                        // stays 0.
                        if (linePoints.size() >= 2) {
                            angle = (float) (Math.atan2(linePoints.get(1).y - linePoints.get(0).y,
                                    linePoints.get(1).x - linePoints.get(0).x) * 180.0 / Math.PI);
                        }

                        // The index passed after regionIndex is the line's position within its
                        // block, not within its region.
                        LineParcel lineParcel =
                                new LineParcel(
                                        line.text,
                                        line.confidence,
                                        line.boundingBox == null
                                                ? OcrManager.boundingRect(linePoints)
                                                : line.boundingBox,
                                        linePoints,
                                        language,
                                        elementParcelList,
                                        line.regionIndex, index, false, angle);
                        lineParcelList.add(lineParcel);
                    }

                    // BoxFrame width and height are turned back into edges, e.g.
                    // BoxFrame(5,5,20,10) gives Rect(5,5,25,15); when the frame is null, bounds
                    // goes unused and the block rect comes from its points.
                    BoxFrame boxFrame = textBlock.getBoundingBox();
                    Rect bounds = new Rect();
                    if (boxFrame != null) {
                        bounds.set(
                                boxFrame.left,
                                boxFrame.top,
                                boxFrame.left + boxFrame.width,
                                boxFrame.top + boxFrame.height);
                    }

                    TextBlockParcel textBlockParcel =
                            new TextBlockParcel(
                                    textBlock.confidence,
                                    textBlock.text,
                                    textBlock.getBoundingBox() == null
                                            ? OcrManager.boundingRect(OcrManager.toPointList(textBlock.points))
                                            : bounds,
                                    OcrManager.toPointList(textBlock.points),
                                    lineParcelList);
                    textBlockParcelList.add(textBlockParcel);
                }
                // The whole result reports the hinted language, not one gathered from the lines.
                String detectTextLanguage = options.hintedLanguage;

                // The result's own point list is empty; plates are converted to parcels when
                // present.
                textParcel =
                    new TextParcel(
                        text,
                        confidence,
                        documentRect == null ? OcrManager.boundingRect(OcrManager.toPointList(null)) : documentRect,
                        OcrManager.toPointList(null),
                        detectTextLanguage,
                        textBlockParcelList,
                        plates==null ? null : formatPlates(plates));
            }
        } else {
            textParcel = null;
        }
        // The start time was taken when the event was built at the top of detect, so its cost
        // covers conversion and recognition.
        ocrGatherEvent.result = textParcel;
        ocrGatherEvent.endTime = System.currentTimeMillis();
        // The same event is posted twice, with type 2 and then type 1.
        HianalyticsLogProvider.getInstance().postEvent(context, 2, ocrGatherEvent);
        HianalyticsLogProvider.getInstance().postEvent(context, 1, ocrGatherEvent);
        return textParcel;
    }

    /**
     * Copies each plate field by field into a parcel, keeping list order; an empty list gives an
     * empty result.
     */
    private List<TextPlateParcel> formatPlates(List<Plate> plates) {
        List<TextPlateParcel> textPlateParcelList = new ArrayList<>();
        for (Plate plate: plates) {
            TextPlateParcel plateParcel = new TextPlateParcel(plate.text, plate.confidence, plate.boundingBox, plate.points, plate.language);
            textPlateParcelList.add(plateParcel);
        }
        return textPlateParcelList;
    }


    @Override
    public synchronized int unloadModel() throws RemoteException {
        // Reports and cancels the timer started in initial.
        HianalyticsLogProvider.getInstance().reportAndCancelTimer(OcrGatherEvent.OCR_TYPE);
        // Dropping the converter makes later byte frames fall back to the blank bitmap until
        // initial runs again.
        converter = null;
        OcrManager ocrManager = OcrManager.SingletonHolder.instance;
        int result = 0;
        if (ocrManager.initialized) {
            // The flag is cleared before destroy, so even a failed destroy leaves the manager
            // uninitialized and the next initial builds a fresh detector.
            ocrManager.initialized = false;
            if (!ocrManager.detector.destroy()) {
                result = -1;
            }
        }
        // 0 on success or when nothing was loaded; -1 when destroy reports failure.
        return result;
    }
}
