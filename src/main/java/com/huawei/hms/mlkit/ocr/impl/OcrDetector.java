/*
 * init must run first: it creates the engine delegate that run and destroy use. run starts the
 * engine and checks its status. It then reads the static OcrEngineDelegate result getters level by
 * level: words, then lines, paragraphs, blocks and finally plates. Each level is attached to its
 * parents by matching the engine's parent index arrays, so the tree follows the engine's flat
 * output in engine order. Every parse is unchecked, so a malformed or short result array makes run
 * throw instead of returning partial data.
 */
package com.huawei.hms.mlkit.ocr.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.huawei.hms.ml.common.ocr.TextDetectorOptionsParcel;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.ocr.Contour;
import com.huawei.hms.mlkit.ocr.Document;
import com.huawei.hms.mlkit.ocr.Paragraph;
import com.huawei.hms.mlkit.ocr.Plate;
import com.huawei.hms.mlkit.ocr.Region;
import com.huawei.hms.mlkit.ocr.TextLine;
import com.huawei.hms.mlkit.ocr.Vertex;
import com.huawei.hms.mlkit.ocr.VisionResult;
import com.huawei.hms.mlkit.ocr.Word;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the OCR engine on a bitmap and builds the Document tree from the engine's result strings:
 * rects "left,top,right,bottom" and points "x,y,x,y,..." joined with '|', confidences and texts
 * joined with a tab, and for each item the index of its parent (paragraph in block, line in
 * paragraph, word in line) joined with '|'.
 */
public class OcrDetector {
    private static final String TAG = "OcrDetector";

    /** Engine run mode: whole page. */
    private static final int RUN_MODE = 0;

    /** Smallest page side the engine looks at; 0 leaves it to the engine. */
    private static final int MIN_PAGE_SIDE = 0;

    /**
     * Assigned only by init; run and destroy dereference it, so calling either before init throws
     * NullPointerException.
     */
    private OcrEngineDelegate engine;

    /**
     * Loads the engine and prepares it for the hinted language; returns the engine's code, 0 on
     * success.
     */
    public int init(Context context, TextDetectorOptionsParcel options) {
        engine = new OcrEngineDelegate();
        // Returns -1 without calling prepare when the engine cannot start.
        if (!engine.init(context)) {
            return -1;
        }
        // The hint is reduced to its primary subtag, so "zh-CN" gives 1 and "pt_BR" gives 7; a
        // null or unknown hint gives 0.
        int code = engine.prepare(LanguageCode.bcp47ToLanguageCode(options.hintedLanguage));
        SmartLog.i(TAG, "prepare: " + code);
        return code;
    }

    /**
     * A failed run (or no bitmap) gives a document without regions.
     */
    public VisionResult run(Bitmap bitmap, TextDetectorOptionsParcel options) {
        // The result and document exist before the run, so a failed run still returns a document,
        // with regions, text and plates left null.
        VisionResult result = new VisionResult();
        Document document = new Document();
        result.document = document;
        int[] codes = engine.run(bitmap, RUN_MODE, MIN_PAGE_SIDE, options.plateEnable);
        // The first code is the engine's status; an empty array also counts as failure.
        if (codes.length == 0 || codes[0] != 0) {
            return result;
        }
        document.text = OcrEngineDelegate.getAllPageTextRecogResult();
        String[] pageConfidences = OcrEngineDelegate.getPageConfidencesResult();
        // Only the first page confidence is used; with none reported it is 0.
        document.confidence = pageConfidences.length == 0 ? 0 : Double.parseDouble(pageConfidences[0]);

        String[] wordTexts = OcrEngineDelegate.getElementBoundTextRecogsResult();
        String[] wordPoints = OcrEngineDelegate.getElementBoundPointsResult();
        String[] wordConfidences = OcrEngineDelegate.getElementBoundConfidencesResult();
        // The three word arrays are treated as parallel: entry i in each describes the same word,
        // and points and confidences must be at least as long as texts or indexing throws.
        Word[] words = new Word[wordTexts.length];
        for (int i = 0; i < words.length; i++) {
            words[i] = new Word();
            words[i].text = wordTexts[i];
            // An unparsable confidence throws NumberFormatException out of run, because nothing
            // here catches it.
            words[i].confidence = Double.parseDouble(wordConfidences[i]);
            words[i].boundingBox = toContour(wordPoints[i]);
        }

        String[] lineTexts = OcrEngineDelegate.getLineBoundTextRecogsResult();
        String[] linePoints = OcrEngineDelegate.getLineBoundPointsResult();
        String[] lineConfidences = OcrEngineDelegate.getLineBoundConfidencesResult();
        // wordParents[i] is the index of the line that word i belongs to; it needs an entry for
        // every word, because childrenOf indexes it by word.
        int[] wordParents = toInts(OcrEngineDelegate.getElementIdxInLinesResult());
        TextLine[] lines = new TextLine[lineTexts.length];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = new TextLine();
            lines[i].text = lineTexts[i];
            lines[i].confidence = Double.parseDouble(lineConfidences[i]);
            lines[i].boundingBox = toContour(linePoints[i]);
            // Each line scans all words, so the cost is lines times words; a word whose parent
            // index matches no line is dropped.
            lines[i].elements = childrenOf(words, wordParents, i, new Word[0]);
        }

        String[] paragraphTexts = OcrEngineDelegate.getParagraphTextsResult();
        String[] paragraphRects = OcrEngineDelegate.getParagraphRectsResult();
        String[] paragraphPoints = OcrEngineDelegate.getParagraphBoundPointsResult();
        String[] paragraphConfidences = OcrEngineDelegate.getParagraphConfidencesResult();
        int[] lineParents = toInts(OcrEngineDelegate.getLineIdxInParagraphsResult());
        Paragraph[] paragraphs = new Paragraph[paragraphTexts.length];
        for (int i = 0; i < paragraphs.length; i++) {
            paragraphs[i] = new Paragraph();
            paragraphs[i].text = paragraphTexts[i];
            paragraphs[i].boundingBox = toRect(paragraphRects[i]);
            paragraphs[i].points = toPoints(paragraphPoints[i]);
            // Paragraph confidences are parsed as float while word and line confidences use
            // double, following each class's field type.
            paragraphs[i].confidence = Float.parseFloat(paragraphConfidences[i]);
            paragraphs[i].lines = childrenOf(lines, lineParents, i, new TextLine[0]);
        }

        int[] paragraphParents = toInts(OcrEngineDelegate.getParagraphIdxInBlocksResult());
        // The number of regions comes from the count of block rectangles, whose contents are not
        // used. A block that no paragraph points to gets an empty array.
        Region[] regions = new Region[OcrEngineDelegate.getTextBlockRectsResult().length];
        for (int i = 0; i < regions.length; i++) {
            regions[i] = new Region();
            regions[i].paragraphs = childrenOf(paragraphs, paragraphParents, i, new Paragraph[0]);
        }
        document.regions = regions;
        // Plates are tagged with the hinted language string as given, not with a detected
        // language.
        document.plates = plates(options.hintedLanguage);
        return result;
    }

    /**
     * Unloads the engine's models; true on success.
     */
    public boolean destroy() {
        // The engine reports success from unloadModel as 0.
        return engine.unloadModel() == 0;
    }

    /**
     * The four plate arrays are parallel by index like the word arrays. The points are wrapped
     * with Arrays.asList, which gives a fixed-size list.
     */
    private static Plate[] plates(String language) {
        String[] texts = OcrEngineDelegate.getPlateContentsResult();
        String[] confidences = OcrEngineDelegate.getPlateConfidencesResult();
        String[] rects = OcrEngineDelegate.getPlateBoundRectesResult();
        String[] points = OcrEngineDelegate.getPlateBoundPointResult();
        Plate[] plates = new Plate[texts.length];
        for (int i = 0; i < plates.length; i++) {
            plates[i] = new Plate();
            plates[i].text = texts[i];
            plates[i].confidence = Float.parseFloat(confidences[i]);
            plates[i].boundingBox = toRect(rects[i]);
            plates[i].points = Arrays.asList(toPoints(points[i]));
            plates[i].language = language;
        }
        return plates;
    }

    /**
     * Keeps items in their original order whose parent index equals parent; the empty array gives
     * toArray its runtime type. Example: parents {0, 0, 1} with parent 1 keeps only item 2.
     */
    private static <T> T[] childrenOf(T[] items, int[] parents, int parent, T[] empty) {
        List<T> children = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (parents[i] == parent) {
                children.add(items[i]);
            }
        }
        return children.toArray(empty);
    }

    /**
     * Trimming lets values such as " 12" parse. An empty string throws NumberFormatException, so
     * an empty field in a rect or point string fails the whole run.
     */
    private static int[] toInts(String[] values) {
        int[] ints = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            ints[i] = Integer.parseInt(values[i].trim());
        }
        return ints;
    }

    /**
     * Takes the first four values as left, top, right and bottom; fewer than four throws, and
     * extra values are ignored.
     */
    private static Rect toRect(String edges) {
        int[] values = toInts(edges.split(","));
        return new Rect(values[0], values[1], values[2], values[3]);
    }

    /**
     * Pairs the values as x,y; an odd trailing value is dropped, so "1,2,3,4,5" gives (1,2) and
     * (3,4).
     */
    private static Point[] toPoints(String xy) {
        int[] values = toInts(xy.split(","));
        Point[] points = new Point[values.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(values[2 * i], values[2 * i + 1]);
        }
        return points;
    }

    /**
     * Words and lines carry Contours of Vertex rather than android Points, so each point is copied
     * across.
     */
    private static Contour toContour(String xy) {
        Point[] points = toPoints(xy);
        Contour contour = new Contour();
        contour.points = new Vertex[points.length];
        for (int i = 0; i < points.length; i++) {
            contour.points[i] = new Vertex(points[i].x, points[i].y);
        }
        return contour;
    }
}
