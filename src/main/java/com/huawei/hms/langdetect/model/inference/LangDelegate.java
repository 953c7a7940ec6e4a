/*
 * Serves the remote language-detection interface as one shared instance. initial stores the
 * caller's context and starts analytics. It makes sure the three model files and the
 * traditional-Chinese data file sit under model in the app cache, copying each from assets when
 * isModelExist rejects the cached copy, and then builds the shared LangDetector's predictor and
 * model once. detect logs around a call to that detector. destroy clears its flag and drops the
 * model data so a later initial rebuilds it, and initial and detect are synchronized so they never
 * run at once.
 */
package com.huawei.hms.langdetect.model.inference;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.language.common.langdetect.IRemoteLangDetectDelegate;
import com.huawei.hms.ml.language.common.langdetect.LangDetectFrameParcel;
import com.huawei.hms.ml.language.common.langdetect.LangDetectOptionsParcel;
import com.huawei.hms.ml.language.common.langdetect.LangDetectParcel;
import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LangDelegate extends IRemoteLangDetectDelegate.Stub {
    /**
     * Set by initial from the unwrapped wrapper; beginLog and the asset helpers need it, so detect
     * relies on initial having run.
     */
    public Context context = null;

    /**
     * Provider and entry of the current call's analytics log; beginLog overwrites both and detect
     * ends the entry with logEnd.
     */
    public HianalyticsLogProvider logProvider = null;

    public HianalyticsLog logEntry = null;

    public static LangDelegate getInstance() {
        return LangDelegateHolder.INSTANCE;
    }

    /**
     * The holder's static initialiser runs once, so every getInstance call returns the same
     * object, built on first use.
     */
    public static final class LangDelegateHolder {
        public static final LangDelegate INSTANCE = new LangDelegate();
    }

    private LangDelegate() {

    }

    /**
     * initial:Language detection SDK initialization.
     *         语言检测SDK的初始化
     *         0 Success
     *        -1 Already initialized
     */
    @Override
    public synchronized int initial(IObjectWrapper objectWrapper, LangDetectOptionsParcel options) {
        SmartLog.d("MLKitLangDetect", "LangDetectDelegateImpl initial");
        HianalyticsLogProvider.getInstance().initTimer("MLKitLangDetect");
        int status=0;
        context = (Context) ObjectWrapper.unwrap(objectWrapper);
        // Analytics logging begins here only when the options carry a bundle.
        if (options.getBundle() != null) {
            Bundle bundle = options.getBundle();
            // get config params
            bundle.putString(
                    "com.huawei.hms.client.service.name:ml-computer-vision",
                    "ml-computer-language:3.7.0.301");
            beginLog(context, bundle);
        }
        long tic = System.currentTimeMillis();
        LangDetector langDetector = LangDetector.LangDetectorHolder.instance;
        // model file path: cache dir + model
        String modelDirPath = context.getCacheDir() + File.separator + "model";

        // Each path must match its asset name under model, because copyModelFromAssets writes to
        // exactly that name in modelDirPath.
        String modelPathCJK = modelDirPath + File.separator + "model_cjk.bin";
        String modelPathNoCJK = modelDirPath + File.separator + "model_no_cjk.bin";
        String modelPathIdMs = modelDirPath + File.separator + "model_id_ms.bin";
        // judge whether model exist
        if (!isModelExist(context,modelPathCJK,"model_cjk.bin")) {
            copyModelFromAssets(context,modelDirPath,"model_cjk.bin");
        }
        if (!isModelExist(context,modelPathNoCJK,"model_no_cjk.bin")) {
            copyModelFromAssets(context,modelDirPath,"model_no_cjk.bin");
        }
        if (!isModelExist(context,modelPathIdMs,"model_id_ms.bin")) {
            copyModelFromAssets(context,modelDirPath,"model_id_ms.bin");
        }
        // 判断是否存在繁体中文数据文件
        String traditionalChinesePath = modelDirPath + File.separator + "traditionalChinese.txt";
        if (!isModelExist(context, traditionalChinesePath, "traditionalChinese.txt")) {
            copyModelFromAssets(context, modelDirPath, "traditionalChinese.txt");
        }

        long toc = System.currentTimeMillis();
        SmartLog.i("TimePrint", "LangDetect prepare model spend: " + (toc - tic) + " ms");

        // Initialize predictor
        String[] modelList = new String[4];
        // LangModel receives these paths by position, so their order matters.
        modelList[0] = modelPathCJK;
        modelList[1] = modelPathNoCJK;
        modelList[2] = modelPathIdMs;
        modelList[3] = traditionalChinesePath;

        // A second initial without destroy returns -1 and keeps the loaded model, though the file
        // checks above still run each time.
        if (langDetector.initialized) {
            status = -1;
        } else {
            // A new predictor always starts with loaded false, so the model is built here from the
            // four paths.
            langDetector.predictor = new LangPredictor();
            if (!langDetector.predictor.loaded) {
                langDetector.predictor.model =
                        new LangModel(modelList[0], modelList[1], modelList[2], modelList[3]);
                langDetector.predictor.loaded = true;
            }
            langDetector.initialized = true;
            status = 0;
        }
        return status;
    }


    @Override
    public synchronized List<LangDetectParcel> detect(Bundle data, LangDetectFrameParcel frameParcel, LangDetectOptionsParcel optionsParcel) {
        SmartLog.d("MLKitLangDetect", "LangDetectDelegateImpl detect");
        // Each detect opens its own analytics entry from the request bundle and closes it after
        // detection.
        beginLog(context, data);
        List<LangDetectParcel> langDetectResultParcelList = LangDetector.LangDetectorHolder.instance.detect(frameParcel,optionsParcel);
        logProvider.logEnd(logEntry);
        return langDetectResultParcelList;
    }

    /**
     * Begins the analytics log entry for a call.
     *
     * @param context context
     * @param data bundle passed to the log
     */
    public final void beginLog(Context context, Bundle data) {
        // Adds the service-name entry to the caller's bundle, changing it, and then opens a log
        // entry tagged with the API and module names.
        logProvider = HianalyticsLogProvider.getInstance();
        // get config params
        data.putString(
                "com.huawei.hms.client.service.name:ml-computer-vision",
                "ml-computer-language:3.7.0.301");
        logEntry =
                logProvider
                        .logBegin(context, data)
                        .setApiName("MLKitTranslate-MLKitLangDetect")
                        .setModuleName("MLKitTranslate")
                        .setApkVersion("3.7.0.301");
    }

    /**
     * Copies a model file from the assets to the destination directory.
     *
     * @param context context
     * @param dstDirPath destination directory
     * @param modelFileName model file name
     */
    public final void copyModelFromAssets(Context context, String dstDirPath,
                                     String modelFileName) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            // create file dir
            File file = new File(dstDirPath);
            // Only the last directory level is created; if that fails, the copy is abandoned
            // without a log message and the file stays absent.
            if (!file.exists()) {
                if (!file.mkdir()) {
                    return;
                }
            }

            // destination file path: dstDirPath + modelFileName
            File dstFile = new File(dstDirPath + File.separator + modelFileName);

            is =
                    context.getAssets()
                            .open("model" + File.separator + modelFileName);
            // FileOutputStream truncates an existing destination, so a file whose size did not
            // match is fully replaced.
            os = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            int length = 0;
            // Streams the asset in 1 KB chunks until read returns -1.
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            os.flush();
        } catch (IOException e) {
            // Copy failures are only logged, so initial carries on regardless.
            SmartLog.e("MLKitLangDetect", "copyAssetsToDst failed: " + e.getMessage());
        } finally {
            // Each stream is closed in its own try, so a failed close of the output stream still
            // lets the input stream be closed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    SmartLog.e("MLKitLangDetect",
                            "close failed: " + e.getMessage());
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    SmartLog.e("MLKitLangDetect",
                            "close failed: " + e.getMessage());
                }
            }
        }
    }

    // 判断模型文件是否已经存在
    public final boolean isModelExist(Context context, String dstFilePath, String modelFileName) {
        File file = new File(dstFilePath);
        // A missing file is reported at once, without opening the asset.
        if (!file.exists()){
            return false;
        }

        InputStream assetStream = null;
        InputStream fileStream = null;

        try {
            assetStream = context.getAssets().open("model" + File.separator + modelFileName);
            fileStream = new FileInputStream(file);

            // Compares the byte counts that available() reports for the asset and the cached file;
            // equal counts mean the file is accepted.
            int assetSize = assetStream.available();
            int fileSize = fileStream.available();
            return assetSize == fileSize;
        } catch (IOException ex) {
            SmartLog.w("MLKitLangDetect", "isModelExist failed");
        } finally {
            try {
                if (fileStream != null) {
                    fileStream.close();
                }
                if (assetStream != null) {
                    assetStream.close();
                }
            } catch (IOException ex) {
                SmartLog.w("MLKitLangDetect", "Io isModelExist failed");
            }
        }
        // Reached only after an I/O error, which counts as not present, so the caller copies the
        // file again.
        return false;
    }

    // destroy LangDetect SDK
    @Override
    public int destroy() {
        SmartLog.d("MLKitLangDetect", "LangDetectDelegateImpl destroy");
        HianalyticsLogProvider.getInstance().reportAndCancelTimer("MLKitLangDetect");
        LangDetector detector = LangDetector.LangDetectorHolder.instance;
        // Only an initialized detector is torn down. The flag is cleared first, and the three
        // model data arrays are dropped while the LangModel itself stays attached to the
        // predictor.
        if (detector.initialized) {
            detector.initialized = false;
            LangPredictor predictor = detector.predictor;
            if (predictor.loaded) {
                LangModel model = predictor.model;
                model.cjkModel.data = null;
                model.nonCjkModel.data = null;
                model.idMsModel.data = null;
            }
        }
        return 0;
    }
}
