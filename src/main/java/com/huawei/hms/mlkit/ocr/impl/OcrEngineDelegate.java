/*
 * Runs a native OCR engine from Java. `init` loads the native library and stores the `Context`.
 * `prepare` reads the detection model, a per-language recognition model, a dictionary and
 * sometimes a codebook from assets, then passes them to native loaders in a fixed chain. `run`
 * hands a mutable ARGB_8888 copy of a bitmap to the native recognizer. The static `*Result`
 * getters take each native `Object[]`, keep its first String and split it on a tab or a pipe into
 * per-item strings. `prepare` needs `init` first, because it reads `mContext` for the
 * `AssetManager`.
 */
package com.huawei.hms.mlkit.ocr.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.ocr.ModelUtil;
import com.huawei.hms.mlkit.ocr.StringUtil;

import java.nio.ByteBuffer;

public class OcrEngineDelegate {
    public static final String TAG = "OcrEngineDelegate";
    /**
     * Set only by `prepare` on result 0 and cleared by `unloadModel`, so it tells `unloadModel`
     * whether `unloadModelSync` has anything to release.
     */
    public boolean isPrepared = false;
    /**
     * Stays null until `init`; calling `prepare` before then throws `NullPointerException` at
     * `getAssets`.
     */
    public Context mContext = null;
    public boolean init(Context context) {
        mContext = context;
        try {
            // `loadLibrary` throws `UnsatisfiedLinkError` when the library is missing, and
            // catching it turns that into a false return. Any native method called after a false
            // return will still fail, and `mContext` is kept even then.
            System.loadLibrary("ocr-native-lib");
            SmartLog.i(TAG, "load native library success");
        } catch (UnsatisfiedLinkError e) {
            SmartLog.e(TAG, "failed to load native library: " + e.getMessage());
            return false;
        }
        return true;
    }

    public int prepare(int language) {
        AssetManager am = mContext.getAssets();
        // The code is 0 only when every step of the chain in `loadModel` returned 0; otherwise it
        // is the first nonzero native code.
        int resultCode = loadModel(am, language);
        SmartLog.i(TAG, "resultCode: " + resultCode);
        // A nonzero code leaves isPrepared false, as loadModel has unloaded any earlier models.
        if (resultCode == 0) {
            isPrepared = true;
        }
        return resultCode;
    }

    public static String[] split(String sourceStr, String regex) {
        // Callers pass either a tab or the two characters backslash and pipe, the escaped pipe
        // form used for pipe-separated results.
        return StringUtil.split(sourceStr, regex);
    }

    public static String getStringResult(Object[] results) {
        // Only element 0 is read. An empty array or a non-String first element gives "", so
        // {"a|b", 5} yields "a|b" and {7} yields "". A null array throws `NullPointerException` at
        // `results.length`.
        if (results.length <= 0) {
            return "";
        } else if (results[0] instanceof String) {
            return String.valueOf(results[0]);
        }
        return "";
    }

    public int loadModel(AssetManager am, int language) {
        // Releases earlier models before loading new ones, but only when `isPrepared` is true; its
        // return value is not used here.
        unloadModel();
        int ret = 0;
        ModelUtil modelUtil = ModelUtil.getInstance();
        SmartLog.i(TAG, "loadModel begin");
        ByteBuffer textDetModel = null;
        ByteBuffer textLineModel = null;
        ByteBuffer dictBuffer = null;
        ByteBuffer codebookBuffer = null;
        // These defaults are overwritten in every switch branch, including default.
        int ctcBlankIdx = 0;
        int configLanguage = 0;

        // Codes 9 and 10 share the ja_ko assets but differ in `configLanguage` (2 and 3). Code 8
        // and every unlisted code share la assets but get 4 and 0. Code 1 alone uses the zh
        // assets.
        switch (language) {
            case 1:
                textLineModel = modelUtil.readAsset(am, "zh.ms");
                dictBuffer = modelUtil.readAsset(am, "zh.txt");
                codebookBuffer = modelUtil.readAsset(am, "zh_codebook.npy");
                ctcBlankIdx = 1;
                configLanguage = 1;
                break;
            case 9:
                textLineModel = modelUtil.readAsset(am, "ja_ko.ms");
                dictBuffer = modelUtil.readAsset(am, "ja_ko.txt");
                codebookBuffer = modelUtil.readAsset(am, "ja_ko_codebook.npy");
                ctcBlankIdx = 1;
                configLanguage = 2;
                break;
            case 10:
                textLineModel = modelUtil.readAsset(am, "ja_ko.ms");
                dictBuffer = modelUtil.readAsset(am, "ja_ko.txt");
                codebookBuffer = modelUtil.readAsset(am, "ja_ko_codebook.npy");
                ctcBlankIdx = 1;
                configLanguage = 3;
                break;
            case 8:
                textLineModel = modelUtil.readAsset(am, "la.ms");
                dictBuffer = modelUtil.readAsset(am, "la.txt");
                // No codebook is read for la, so `codebookBuffer` stays null; `ctcBlankIdx` 2
                // keeps it from reaching `loadCodebook`.
                ctcBlankIdx = 2;
                configLanguage = 4;
                break;
            default:
                textLineModel = modelUtil.readAsset(am, "la.ms");
                dictBuffer = modelUtil.readAsset(am, "la.txt");
                ctcBlankIdx = 2;
                configLanguage = 0;
                break;
        }

        // The detection model is the same asset for every language, so it is read after the
        // switch.
        textDetModel = modelUtil.readAsset(am, "det_all_langs.ms");
        SmartLog.i(TAG, "load model to buffer, language:" + language);

        // `hasAngleClsModel` is always passed as true. Each later step runs only if the previous
        // one returned 0. For code 8: `loadModelSync`, then `loadAlphabet`, then `setLanguage(4)`,
        // with the codebook step skipped.
        ret = loadModelSync(textDetModel, textLineModel, ctcBlankIdx, true);

        if (ret == 0) {
            ret = loadAlphabet(dictBuffer);
        }
        // Only the models with blank index 1 come with a codebook
        if (ret == 0 && ctcBlankIdx == 1) {
            ret = loadCodebook(codebookBuffer);
        }
        if (ret == 0) {
            ret = setLanguage(configLanguage);
        }
        return ret;
    }

    public int unloadModel() {
        // -1 is returned when nothing was prepared, so a -1 here does not by itself mean a native
        // failure.
        int ret = -1;
        SmartLog.i(TAG, "unloadModel begin");
        if (isPrepared) {
            ret = unloadModelSync();
            // The models are gone, so a later unload or reload does not release them again.
            isPrepared = false;
            SmartLog.i(TAG, "unloadModel retCode: " + ret);
        }
        return ret;
    }

    /**
     * A null bitmap yields an empty array without touching native code. Otherwise the int array
     * from `runOCRTextCurve` is returned as is.
     */
    public int[] run(Bitmap beforePlateCorrectionSrcBitmap, int ocrRunMode, int minPageHeight, int openPlateCorrection) {
        if (beforePlateCorrectionSrcBitmap != null) {
            // The native side receives a mutable ARGB_8888 copy rather than the caller's bitmap,
            // whatever config that bitmap had.
            Bitmap srcBitmap = beforePlateCorrectionSrcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            int isOpenPlateCorrection = getPlateSwitchForBitmapSize(srcBitmap);
            // A requested 1 is lowered to 0 when the size check says off; any other request,
            // including 0, passes unchanged. Example: 6000x800 with 1 requested gives width 6000
            // >= 5000, so 0 is passed.
            if (openPlateCorrection == 1 && isOpenPlateCorrection == 0) {
                return runOCRTextCurve(srcBitmap, ocrRunMode, minPageHeight, isOpenPlateCorrection);
            } else {
                return runOCRTextCurve(srcBitmap, ocrRunMode, minPageHeight, openPlateCorrection);
            }
        } else {
            return new int[]{};
        }
    }

    // Plate correction is turned off for very long or very thin images
    private int getPlateSwitchForBitmapSize(Bitmap srcBitmap) {
        // Portrait images test height and width in this order; square images (height equal to
        // width) fall to the landscape branch. Example: 3000x3000 gives width 3000 < 5000 and
        // height 3000 > 100, so 1.
        if (srcBitmap.getHeight() > srcBitmap.getWidth()) {
            if (srcBitmap.getHeight() >= 5000 || srcBitmap.getWidth() <= 100) {
                return 0;
            }
            return 1;
        } else {
            // Example: a 4000 wide, 90 high image has height <= 100, so 0.
            if (srcBitmap.getWidth() >= 5000 || srcBitmap.getHeight() <= 100) {
                return 0;
            }
            return 1;
        }
    }

    public static String getAllPageTextRecogResult() {
        // Returns the page text as one unsplit string, or "" when the native array gives no
        // String.
        return getStringResult(getAllPageTextRecog());
    }

    public static native Object[] getAllPageTextRecog();

    public static native Object[] getCharacterBoundConfidences();

    /**
     * Confidence and recognized-text results are split on tab, while point, rect, language and
     * index results are split on the escaped pipe.
     */
    public static String[] getCharacterBoundConfidencesResult() {
        return split(getStringResult(getCharacterBoundConfidences()), "\t");
    }

    public static native Object[] getCharacterBoundPoints();

    public static String[] getCharacterBoundPointsResult() {
        return split(getStringResult(getCharacterBoundPoints()), "\\|");
    }

    public static native Object[] getCharacterBoundRects();

    public static String[] getCharacterBoundRectsResult() {
        return split(getStringResult(getCharacterBoundRects()), "\\|");
    }

    public static native Object[] getCharacterBoundTextLanguages();

    public static String[] getCharacterBoundTextLanguagesResult() {
        return split(getStringResult(getCharacterBoundTextLanguages()), "\\|");
    }

    public static native Object[] getCharacterBoundTextRecogs();

    public static String[] getCharacterBoundTextRecogsResult() {
        return split(getStringResult(getCharacterBoundTextRecogs()), "\t");
    }

    public static native Object[] getCharacterIdxInElements();

    public static String[] getCharacterIdxInElementsResult() {
        return split(getStringResult(getCharacterIdxInElements()), "\\|");
    }

    public static native Object[] getElementBoundConfidences();

    public static String[] getElementBoundConfidencesResult() {
        return split(getStringResult(getElementBoundConfidences()), "\t");
    }

    public static native Object[] getElementBoundPoints();

    public static String[] getElementBoundPointsResult() {
        return split(getStringResult(getElementBoundPoints()), "\\|");
    }

    public static native Object[] getElementBoundRects();

    public static String[] getElementBoundRectsResult() {
        return split(getStringResult(getElementBoundRects()), "\\|");
    }

    public static native Object[] getElementBoundTextLanguages();

    public static String[] getElementBoundTextLanguagesResult() {
        return split(getStringResult(getElementBoundTextLanguages()), "\\|");
    }

    public static native Object[] getElementBoundTextRecogs();

    public static String[] getElementBoundTextRecogsResult() {
        return split(getStringResult(getElementBoundTextRecogs()), "\t");
    }

    public static native Object[] getElementIdxInLines();

    public static String[] getElementIdxInLinesResult() {
        return split(getStringResult(getElementIdxInLines()), "\\|");
    }

    public static native Object[] getLineBoundConfidences();

    public static String[] getLineBoundConfidencesResult() {
        return split(getStringResult(getLineBoundConfidences()), "\t");
    }

    public static native Object[] getLineBoundPoints();

    public static String[] getLineBoundPointsResult() {
        return split(getStringResult(getLineBoundPoints()), "\\|");
    }

    public static native Object[] getLineBoundRects();

    public static String[] getLineBoundRectsResult() {
        return split(getStringResult(getLineBoundRects()), "\\|");
    }

    public static native Object[] getLineBoundTextRecogs();

    public static String[] getLineBoundTextRecogsResult() {
        return split(getStringResult(getLineBoundTextRecogs()), "\t");
    }

    public static native Object[] getLineIdxInParagraphs();

    public static String[] getLineIdxInParagraphsResult() {
        return split(getStringResult(getLineIdxInParagraphs()), "\\|");
    }

    public static native Object[] getPageConfidences();

    public static String[] getPageConfidencesResult() {
        return split(getStringResult(getPageConfidences()), "\t");
    }

    public static native Object[] getParagraphBoundPoints();

    public static String[] getParagraphBoundPointsResult() {
        return split(getStringResult(getParagraphBoundPoints()), "\\|");
    }

    public static native Object[] getParagraphBoundConfidences();

    /**
     * Reads `getParagraphBoundConfidences` and splits on tab like the other confidence getters.
     */
    public static String[] getParagraphConfidencesResult() {
        return split(getStringResult(getParagraphBoundConfidences()), "\t");
    }

    public static native Object[] getParagraphIdxInBlocks();

    public static String[] getParagraphIdxInBlocksResult() {
        return split(getStringResult(getParagraphIdxInBlocks()), "\\|");
    }

    public static native Object[] getParagraphRects();

    public static String[] getParagraphRectsResult() {
        return split(getStringResult(getParagraphRects()), "\\|");
    }

    public static native Object[] getParagraphTexts();

    public static String[] getParagraphTextsResult() {
        return split(getStringResult(getParagraphTexts()), "\t");
    }

    public static native Object[] getTextBlockBoundPoints();

    public static String[] getTextBlockBoundPointsResult() {
        return split(getStringResult(getTextBlockBoundPoints()), "\\|");
    }

    public static native Object[] getTextBlockConfidences();

    public static String[] getTextBlockConfidencesResult() {
        return split(getStringResult(getTextBlockConfidences()), "\t");
    }

    public static native Object[] getTextBlockIdxInPages();

    public static String[] getTextBlockIdxInPagesResult() {
        return split(getStringResult(getTextBlockIdxInPages()), "\\|");
    }

    public static native Object[] getTextBlockRects();

    public static String[] getTextBlockRectsResult() {
        return split(getStringResult(getTextBlockRects()), "\\|");
    }

    public static native Object[] getTextBlockTextRecogs();

    public static String[] getTextBlockTextRecogsResult() {
        return split(getStringResult(getTextBlockTextRecogs()), "\t");
    }

    public static String[] getPlateBoundPointResult() {
        return split(getStringResult(getPlateBoundPoints()), "\\|");
    }

    public static String[] getPlateBoundRectesResult() {
        return split(getStringResult(getPlateBoundRects()), "\\|");
    }

    public static String[] getPlateConfidencesResult() {
        // Plate confidences are split on the escaped pipe, unlike the other confidence getters,
        // which split on tab.
        return split(getStringResult(getPlateConfidences()), "\\|");
    }

    public static String[] getPlateContentsResult() {
        return split(getStringResult(getPlateContents()), "\\|");
    }

    public static String[] getPlateTypeResult() {
        return split(getStringResult(getPlateTypes()), "\\|");
    }

    /**
     * `loadModel` passes its `textLineModel` buffer as `antiCCOModelBuffer` and always true as
     * `hasAngleClsModel`.
     */
    public static native int loadModelSync(ByteBuffer textDetModelBuffer, ByteBuffer antiCCOModelBuffer,
        int ctcBlankIdx, boolean hasAngleClsModel);

    public static native Object[] getPlateBoundPoints();

    public static native Object[] getPlateBoundRects();

    public static native Object[] getPlateConfidences();

    public static native Object[] getPlateContents();

    public static native Object[] getPlateTypes();

    /**
     * Receives the dictionary asset buffer; in `loadModel` it runs only after `loadModelSync`
     * returned 0.
     */
    public static native int loadAlphabet(ByteBuffer data);

    /**
     * Called from `loadModel` only for codes 1, 9 and 10, the languages whose blank index is 1.
     */
    public static native int loadCodebook(ByteBuffer data);

    /**
     * Receives `configLanguage` (0 to 4) as mapped in `loadModel`, not the caller's language code.
     */
    public static native int setLanguage(int language);

    /**
     * Reached only through `unloadModel` while `isPrepared` is true.
     */
    public static native int unloadModelSync();

    /**
     * `minPageSide` receives `run`'s `minPageHeight`, and `isOpenPlateCorrection` receives the
     * value chosen from the request and the size check.
     */
    public static native int[] runOCRTextCurve(Bitmap bitmap, int mode, int minPageSide, int isOpenPlateCorrection);
}
