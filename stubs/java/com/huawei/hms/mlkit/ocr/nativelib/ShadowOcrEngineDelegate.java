/*
 * Each runOCRTextCurve call clears and refills one static map, and every getter reads that map
 * back, so results always belong to the most recent run in the process.
 */
package com.huawei.hms.mlkit.ocr.nativelib;

import android.graphics.Bitmap;

import com.huawei.hms.mlkit.ocr.impl.OcrEngineDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the native OCR engine (ocr-native-lib): a Robolectric shadow of OcrEngineDelegate's
 * native methods that hands recognition to Debian's tesseract (English data, TSV output) and
 * keeps the last run's blocks, paragraphs, lines, words and plates as result strings: rects
 * "l,t,r,b" and points "x,y,..." joined with '|', confidences (0-1) and texts with a tab, parent
 * indices with '|', plate fields with '|'. It needs no model files.
 */
@Implements(OcrEngineDelegate.class)
public class ShadowOcrEngineDelegate {
    private static final String TESSERACT = "/usr/bin/tesseract";

    /** Mixed letters and digits, as on a vehicle plate. */
    private static final String PLATE = "(?=.*[A-Z])(?=.*[0-9])[A-Z0-9-]{4,10}";

    private static final Map<String, String> RESULTS = new HashMap<>();

    /** One block, paragraph, line or word: its parent's index, box and words. */
    private static final class Item {
        final int parent;
        final int[] box;
        final List<String> texts = new ArrayList<>();
        float confidence;

        Item(int parent, int[] box) {
            this.parent = parent;
            this.box = box;
        }

        void add(String text, float wordConfidence) {
            confidence = (confidence * texts.size() + wordConfidence) / (texts.size() + 1);
            texts.add(text);
        }
    }

    /**
     * Model buffers, blank index and angle-classifier flag are ignored; nothing is loaded and 0
     * comes back.
     */
    @Implementation
    protected static int loadModelSync(ByteBuffer detModel, ByteBuffer lineModel, int ctcBlankIdx, boolean hasAngleClsModel) {
        return 0;
    }

    @Implementation
    protected static int loadAlphabet(ByteBuffer data) {
        return 0;
    }

    @Implementation
    protected static int loadCodebook(ByteBuffer data) {
        return 0;
    }

    /**
     * The language is ignored: recognition always runs tesseract with its English data.
     */
    @Implementation
    protected static int setLanguage(int language) {
        return 0;
    }

    @Implementation
    protected static int unloadModelSync() {
        RESULTS.clear();
        return 0;
    }

    /**
     * Recognises the bitmap; {0} on success, {-1} when tesseract fails.
     */
    @Implementation
    protected static int[] runOCRTextCurve(Bitmap bitmap, int mode, int minPageSide, int openPlateCorrection) {
        // Only openPlateCorrection changes the outcome here; mode and minPageSide are ignored, and
        // plates are just words matching PLATE, each keeping its word's box and confidence.
        RESULTS.clear();
        List<String[]> rows = new ArrayList<>();
        try {
            for (String row : tesseract(bitmap).split("\n")) {
                String[] columns = row.split("\t", -1);
                if (columns.length == 12 && columns[0].equals("5") && !columns[11].trim().isEmpty()) {
                    rows.add(columns);
                }
            }
        } catch (IOException | InterruptedException ex) {
            return new int[] {-1};
        }
        Map<String, Integer> blocks = new LinkedHashMap<>();
        Map<String, Integer> paragraphs = new LinkedHashMap<>();
        Map<String, Integer> lines = new LinkedHashMap<>();
        List<Map<String, Integer>> indices = List.of(blocks, paragraphs, lines);
        List<List<Item>> levels = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        List<Item> plates = new ArrayList<>();
        Item page = new Item(0, null);
        for (String[] row : rows) {
            int left = Integer.parseInt(row[6]);
            int top = Integer.parseInt(row[7]);
            int[] box = {left, top, left + Integer.parseInt(row[8]), top + Integer.parseInt(row[9])};
            String[] keys = {row[2], row[2] + "." + row[3], row[2] + "." + row[3] + "." + row[4]};
            int parent = 0;
            for (int level = 0; level < 3; level++) {
                Map<String, Integer> index = indices.get(level);
                if (!index.containsKey(keys[level])) {
                    index.put(keys[level], levels.get(level).size());
                    levels.get(level).add(new Item(parent, box.clone()));
                }
                parent = index.get(keys[level]);
                Item item = levels.get(level).get(parent);
                item.box[0] = Math.min(item.box[0], box[0]);
                item.box[1] = Math.min(item.box[1], box[1]);
                item.box[2] = Math.max(item.box[2], box[2]);
                item.box[3] = Math.max(item.box[3], box[3]);
            }
            Item word = new Item(parent, box);
            float confidence = Float.parseFloat(row[10]) / 100f;
            word.add(row[11].trim(), confidence);
            levels.get(3).add(word);
            page.add(word.texts.get(0), confidence);
            if (openPlateCorrection == 1 && word.texts.get(0).matches(PLATE)) {
                plates.add(word);
            }
        }
        // words make up their lines, lines their paragraphs, paragraphs their blocks
        for (int level = 3; level > 0; level--) {
            for (Item child : levels.get(level)) {
                Item parent = levels.get(level - 1).get(child.parent);
                parent.add(String.join(level == 2 ? " " : "\n", child.texts), child.confidence);
            }
        }
        List<String> pageTexts = new ArrayList<>();
        for (Item block : levels.get(0)) {
            pageTexts.add(String.join("\n", block.texts));
        }
        RESULTS.put("page", String.join("\n", pageTexts));
        // With no words the page confidence is an empty string rather than a number.
        RESULTS.put("pageConfidence", rows.isEmpty() ? "" : String.valueOf(page.confidence));
        String[] names = {"block", "paragraph", "line", "element"};
        for (int level = 0; level < 4; level++) {
            put(names[level], levels.get(level), level == 2 ? " " : "\n", "\t");
        }
        put("plate", plates, " ", "|");
        return new int[] {0};
    }

    private static void put(String name, List<Item> items, String separator, String listSeparator) {
        List<String> rects = new ArrayList<>();
        List<String> points = new ArrayList<>();
        List<String> confidences = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        List<String> parents = new ArrayList<>();
        for (Item item : items) {
            int[] box = item.box;
            rects.add(box[0] + "," + box[1] + "," + box[2] + "," + box[3]);
            // Points are the box's four corners clockwise from top-left, so tilted or curved text
            // gets no tighter outline than its rectangle.
            points.add(box[0] + "," + box[1] + "," + box[2] + "," + box[1] + "," + box[2] + "," + box[3] + "," + box[0] + "," + box[3]);
            confidences.add(String.valueOf(item.confidence));
            texts.add(String.join(separator, item.texts));
            parents.add(String.valueOf(item.parent));
        }
        RESULTS.put(name + "Rects", String.join("|", rects));
        RESULTS.put(name + "Points", String.join("|", points));
        RESULTS.put(name + "Confidences", String.join(listSeparator, confidences));
        RESULTS.put(name + "Texts", String.join(listSeparator, texts));
        RESULTS.put(name + "Parents", String.join("|", parents));
    }

    /** Writes the bitmap as a binary PPM and returns tesseract's TSV output for it. */
    private static String tesseract(Bitmap bitmap) throws IOException, InterruptedException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgb = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            rgb[3 * i] = (byte) (pixels[i] >> 16);
            rgb[3 * i + 1] = (byte) (pixels[i] >> 8);
            rgb[3 * i + 2] = (byte) pixels[i];
        }
        File image = File.createTempFile("ocr", ".ppm");
        try {
            try (OutputStream out = new FileOutputStream(image)) {
                out.write(String.format(Locale.ROOT, "P6\n%d %d\n255\n", width, height).getBytes(StandardCharsets.US_ASCII));
                out.write(rgb);
            }
            Process process = new ProcessBuilder(TESSERACT, image.getPath(), "stdout", "-l", "eng", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String tsv;
            try (InputStream in = process.getInputStream()) {
                tsv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (process.waitFor() != 0) {
                throw new IOException("tesseract failed");
            }
            return tsv;
        } finally {
            image.delete();
        }
    }

    private static Object[] result(String key) {
        // Before any run, or after unloadModelSync, every getter returns a single empty string.
        return new Object[] {RESULTS.getOrDefault(key, "")};
    }

    @Implementation
    protected static Object[] getAllPageTextRecog() {
        return result("page");
    }

    @Implementation
    protected static Object[] getPageConfidences() {
        return result("pageConfidence");
    }

    @Implementation
    protected static Object[] getTextBlockRects() {
        return result("blockRects");
    }

    @Implementation
    protected static Object[] getParagraphTexts() {
        return result("paragraphTexts");
    }

    @Implementation
    protected static Object[] getParagraphRects() {
        return result("paragraphRects");
    }

    @Implementation
    protected static Object[] getParagraphBoundPoints() {
        return result("paragraphPoints");
    }

    @Implementation
    protected static Object[] getParagraphBoundConfidences() {
        return result("paragraphConfidences");
    }

    @Implementation
    protected static Object[] getParagraphIdxInBlocks() {
        return result("paragraphParents");
    }

    @Implementation
    protected static Object[] getLineBoundTextRecogs() {
        return result("lineTexts");
    }

    @Implementation
    protected static Object[] getLineBoundPoints() {
        return result("linePoints");
    }

    @Implementation
    protected static Object[] getLineBoundConfidences() {
        return result("lineConfidences");
    }

    @Implementation
    protected static Object[] getLineIdxInParagraphs() {
        return result("lineParents");
    }

    @Implementation
    protected static Object[] getElementBoundTextRecogs() {
        return result("elementTexts");
    }

    @Implementation
    protected static Object[] getElementBoundPoints() {
        return result("elementPoints");
    }

    @Implementation
    protected static Object[] getElementBoundConfidences() {
        return result("elementConfidences");
    }

    @Implementation
    protected static Object[] getElementIdxInLines() {
        return result("elementParents");
    }

    @Implementation
    protected static Object[] getPlateContents() {
        return result("plateTexts");
    }

    @Implementation
    protected static Object[] getPlateConfidences() {
        return result("plateConfidences");
    }

    @Implementation
    protected static Object[] getPlateBoundRects() {
        return result("plateRects");
    }

    @Implementation
    protected static Object[] getPlateBoundPoints() {
        return result("platePoints");
    }
}
