/*
 * Runs one streaming speech session. create checks permissions and parameters, then connects a
 * SiProcessor to an AsrRecorder: each recorded chunk goes to the processor as input and is also
 * passed to the caller as energy data. Results, states and errors from the processor are wrapped
 * in ResultDeliveryRunnable and posted through posterExecutor to the main looper, so the Callback
 * methods called here run on the main thread in the order they were posted. Text results are
 * filtered by per-round sn/pn counters before delivery. Audio clips from onMessage are queued and
 * played one at a time by a single AudioPlayerThread. destroy stops recording at once and removes
 * the processor and player thread after a delay.
 */
package com.huawei.hms.mlsdk.si.engine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.si.engine.utils.SmartLogger;
import com.huawei.hms.mlsdk.si.utils.SocketLogFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * Convert the acquired audio stream into text and, if required, translate the text.
 *
 */
public class SiEngine {

    private static final String TAG = "SiEngine";

    Long recordStartTime = null;

    Long processStartTime = null;
    /**
     * Slot 0 of results, resultsTrans and resultsSn holds the in-progress sentence and slot 1 the
     * finished one. create allocates all three with length 2 on every call.
     */
    private String[] results;
    private String[] resultsTrans;
    private long[] resultsSn;//Each round of sentences have corresponding serial numbers
    private int identifyType;

    private String resultTextIng;
    private String resultTextEd;

    private String resultTranIng;
    private String resultTranEd;

    /**
     * Created in create and set back to null by the delayed step of runDestroy.
     */
    SiProcessor mAsrProcessor;

    private AsrRecorder mAsrRecorder;

    private int recognizerType;

    /**
     * Volatile because destroy reads it on the caller's thread, while runDestroy clears it on its
     * own thread or on the main thread.
     */
    private volatile boolean mIsDestroying = false;

    private String mTaskId = null;

    private SiEngineConfig config;

    Callback callback;

    /**
     * Latest non-empty text from any typed result. It survives later results that carry empty text
     * and is sent along with errors.
     */
    String mAsrResult;

    /**
     * sn/pn of the previous partial text (lastSn, lastPn) and of the previous translation
     * (lastTransSn, lastTransPn). All start at 1 and are overwritten by every result of the
     * matching sentence type, including results that were not delivered.
     */
    private long lastSn = 1;
    private long lastPn = 1;
    private long lastTransSn = 1;
    private long lastTransPn = 1;
    private MediaPlayer mediaPlayer;
    /**
     * Ends the player thread's loop when set by the delayed destroy step. onMessage clears it
     * before it starts a new player thread.
     */
    private boolean isDestoryPlay;
    /**
     * onMessage fills it and the player thread drains it. A clip stays at the head while it is
     * being set up, and mediaPlayerByQueue removes it.
     */
    Queue<byte[]> queue = new ConcurrentLinkedQueue<>();
    private AudioPlayerThread mediaPlayerThread;

    /**
     * Constructor
     *
     * @param config engine configuration
     * @param siCallback callback
     */
    public SiEngine(SiEngineConfig config, Callback siCallback) {
        this.config = config;
        this.callback = siCallback;
    }

    /**
     * Null or empty clips are dropped, so the player thread never receives one.
     */
    private void byteToAudio(byte[] audioCache) {
        if (audioCache != null && audioCache.length != 0) {
            queue.add(audioCache);
        }
    }

    /**
     * Polls the queue head without a pause. It hands a clip on only when the previous clip has
     * completed (isPlayFinish) and peeks rather than polls, so the clip stays queued until
     * mediaPlayerByQueue takes it.
     */
    private class AudioPlayerThread extends Thread {

        @Override
        public synchronized void run() {
            while (!isDestoryPlay) {
                synchronized (AudioPlayerThread.class) {
                    byte[] clip = queue.peek();
                    if (clip != null && isPlayFinish) {
                        mediaPlayerByQueue(clip, queue);
                    }
                }
            }
        }
    }

    /**
     * Starts true so the first clip can play at once. mediaPlayerByQueue clears it when it takes a
     * clip and onCompletion sets it again.
     */
    private boolean isPlayFinish = true;

    /**
     * Writes the clip to a temporary .mp3 in the app cache dir and gives its file descriptor to a
     * new MediaPlayer for music-stream playback. It then removes the clip from the queue and
     * prepares asynchronously, and onPrepared starts playback. audioArray is the clip the player
     * thread peeked.
     */
    private void mediaPlayerByQueue(byte[] audioArray, Queue<byte[]> queue) {
        File temp = null;
        FileInputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            if (audioArray != null) {
                Log.e(TAG, "mediaPlayerByQueue: is not null");
                temp = File.createTempFile("temp", ".mp3",
                        MLApplication.getInstance().getAppContext().getCacheDir());
                temp.deleteOnExit();

                fos = new FileOutputStream(temp);
                fos.write(audioArray);

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                inputStream = new FileInputStream(temp);
                mediaPlayer.reset();
                mediaPlayer.setDataSource(inputStream.getFD());
                // Only the player thread removes clips, so the head is still the clip being
                // played. A null or empty result is only logged.
                byte[] taken = queue.poll();
                if (taken == null || taken.length == 0) {
                    SmartLogger.d(TAG, "poll:null");
                }
                // Playback starts only after asynchronous preparation, so isPlayFinish is cleared
                // here and the player thread takes no other clip until this one completes.
                isPlayFinish = false;
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // A player that is already playing is not started a second time.
                        if (player.isPlaying()) {
                            return;
                        }
                        player.start();

                    }
                });
                try {
                    mediaPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Player: IllegalStateException");
                }

                // Releases this player and lets the player thread take the next clip, then pauses
                // 50 ms before the callback returns.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                        isPlayFinish = true;
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException ie) {
                            Log.e(TAG, "Player: InterruptedException");
                        }
                    }
                });
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException");
            // The clip is still queued; it is dropped so the player thread does not retry it.
            queue.poll();
        } finally {
            // Both streams can be closed, and the file deleted, as soon as setDataSource has
            // returned.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException");
            }
            if (temp != null) {
                temp.delete();
            }
        }
    }

    /**
     * Returns null when the config is acceptable, otherwise the first problem found. Language must
     * be "zh" or "en", ignoring case; an unset language reads as "en" and passes. The feature must
     * be 11 or 12 unless the recognizer is long; an unset feature reads as 11 and passes.
     */
    private String checkParameters() {
        String language = config.getLanguage();
        if (!"zh".equalsIgnoreCase(language) && !"en".equalsIgnoreCase(language)) {
            return "Invalid language options";
        }

        if (!isRecognizerLong()) {
            int feature = config.getFeature();
            if (feature != 12 && feature != 11) {
                return "Invalid feature options";
            }
        }

        return null;
    }

    /**
     * Checks the four permissions in the listed order and returns a message that names the first
     * one denied, or null when all four are granted.
     */
    private String checkPermissions() {
        String[] permissionNeeded = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.RECORD_AUDIO
        };

        Context applicationContext = MLApplication.getInstance().getAppContext();
        PackageManager pm = applicationContext.getPackageManager();
        String packageName = applicationContext.getPackageName();
        for (String permission : permissionNeeded) {
            if (pm.checkPermission(permission, packageName) == PackageManager.PERMISSION_DENIED) {
                return SocketLogFormatter.format("Permission missing: ", permission);
            }
        }

        return null;
    }

    /**
     * Permissions are checked before parameters, and only the first failure is reported. Both
     * failures go to callback.onError on the main thread with code 40 and subErrorCode 1004
     * (permission) or 3002 (parameter). The message is copied to a final local because message is
     * reassigned and the anonymous Runnable cannot capture it.
     */
    private boolean legalityCheckPassed() {
        String message = checkPermissions();
        if (message != null) {
            final String permissionMessage = message;
            final Bundle permissionExtras = new Bundle();
            permissionExtras.putInt("subErrorCode", 1004);
            posterExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new SiError(40, permissionMessage, permissionExtras), null);
                }
            });
            return false;
        }

        message = checkParameters();
        if (message != null) {
            final String parameterMessage = message;
            final Bundle parameterExtras = new Bundle();
            parameterExtras.putInt("subErrorCode", 3002);
            posterExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new SiError(40, parameterMessage, parameterExtras), null);
                }
            });
            return false;
        }

        return true;
    }

    /**
     * Create the connection to the cloud and start audio recording.
     */
    public SiEngine create() {
        // Replaced on every create, before the checks, so a repeated create starts with empty
        // result slots.
        results = new String[2];
        resultsTrans = new String[2];
        resultsSn = new long[2];

        // On failure no processor or recorder exists, so a later destroy only clears the
        // destroying flag.
        if (!legalityCheckPassed()) {
            return this;
        }

        mAsrProcessor = new SiProcessor(this);
        mAsrProcessor.sendMessage("taskId");

        mAsrRecorder = new AsrRecorder();

        // Turns raw processor output into caller callbacks. Text results are filtered and copied
        // into the shared slot arrays, audio messages feed the playback queue, and errors, states
        // and events are reposted to the main thread.
        mAsrProcessor.addResultListener(new SiEngineCallback() {
            // Belongs to this listener, so the text length is logged at most once per create.
            boolean lengthLogged = false;
            @Override
            public void onResult(SiResult asrResult) {
                String textType = asrResult.getMsgType();
                // Results without a message type are ignored completely, including the mAsrResult
                // update below.
                if (textType == null || "".equals(textType)) {
                    return;
                }

                if ("text".equals(textType)) {
                    int sn = asrResult.getSn();
                    int pn = asrResult.getPn();
                    int sentenceType = asrResult.getSentenceType();
                    // Partial text is delivered when it is a new round, or the same round with pn
                    // not below the last one. For example, with lastSn=3 and lastPn=4: sn=3,pn=2
                    // is dropped, sn=3,pn=5 is delivered, and sn=4,pn=1 is delivered. Because the
                    // counters are updated even for dropped results, a following sn=3,pn=3 after
                    // the drop is delivered.
                    if (sentenceType == 0) {
                        resultsSn[0] = sn;
                        String text = asrResult.getText();
                        if (sn == lastSn && pn >= lastPn) {
                            identifyType = SiConstants.State.RECOGNIZING;
                            resultTextIng = text;
                            results[0] = resultTextIng;
                            posterExecutor.execute(new ResultDeliveryRunnable(callback,
                                    new SiResult(identifyType, resultsSn, sentenceType, results, resultsTrans)));
                        } else if (sn != lastSn) {
                            identifyType = SiConstants.State.RECOGNIZING;
                            resultTextIng = text;
                            results[0] = resultTextIng;
                            posterExecutor.execute(new ResultDeliveryRunnable(callback,
                                    new SiResult(identifyType, resultsSn, sentenceType, results, resultsTrans)));
                        }
                        lastSn = sn;
                        lastPn = pn;
                    } else if (sentenceType == 1) {
                        resultsSn[1] = sn;
                        String translation = asrResult.getTranslate();
                        String text = asrResult.getText();
                        if (text != null) {
                            identifyType = SiConstants.State.RECOGNIZED;
                            resultTextEd = text;
                            results[1] = resultTextEd;
                            posterExecutor.execute(new ResultDeliveryRunnable(callback,
                                    new SiResult(identifyType, resultsSn, 0, results, resultsTrans)));
                            sentenceType = 0;
                        }
                        if (translation != null) {
                            identifyType = SiConstants.State.RECOGNIZED;
                            resultTranEd = translation;
                            resultsTrans[1] = resultTranEd;
                            posterExecutor.execute(new ResultDeliveryRunnable(callback,
                                    new SiResult(identifyType, resultsSn, 1, results, resultsTrans)));
                            sentenceType = 1;
                        }
                        // The same sn/pn rule as partial text, using the translation counters. The
                        // translation, even a null one, is also written to the in-progress slot
                        // resultsTrans[0].
                        if (sn == lastTransSn && pn >= lastTransPn) {
                            identifyType = SiConstants.State.RECOGNIZING;
                            resultTranIng = translation;
                            resultsTrans[0] = resultTranIng;
                            posterExecutor.execute(new ResultDeliveryRunnable(callback,
                                    new SiResult(identifyType, resultsSn, sentenceType, results, resultsTrans)));
                        } else if (sn != lastTransSn) {
                            identifyType = SiConstants.State.RECOGNIZING;
                            resultTranIng = translation;
                            resultsTrans[0] = resultTranIng;
                            posterExecutor.execute(new ResultDeliveryRunnable(callback,
                                    new SiResult(identifyType, resultsSn, sentenceType, results, resultsTrans)));
                        }
                        lastTransSn = sn;
                        lastTransPn = pn;
                    }
                }
                // Applies to every typed result, not only "text", so mAsrResult always holds the
                // most recent non-empty text.
                String textLines = asrResult.getText();
                if (textLines != null && !"".equals(textLines)) {
                    mAsrResult = textLines;
                }
                // Logs on the first result whose pn is not 5.
                if (asrResult.getPn() != 5 && !lengthLogged) {
                    lengthLogged = true;
                    if(mAsrResult != null) {
                        SmartLogger.i(TAG, "onResult textLenth :" + mAsrResult.length());
                    }
                }
                SmartLogger.d(TAG, SocketLogFormatter.builder("result.text is:").append(asrResult.getText()).
                        append(", engine.asrResult====>").append(mAsrResult).append("  ").toString());
            }

            // Messages without an "audio" field return before the queue or the player thread is
            // touched.
            @Override
            public void onMessage(String message) {
                JSONObject json = JSONObject.parseObject(message);
                byte[] audioCache = null;
                if(json.getString("audio") == null) {
                    return;
                }
                if (json.getString("audio") != null) {
                    audioCache = json.getBytes("audio");
                }
                byteToAudio(audioCache);
                // Created on the first clip, so one thread plays all clips in queue order. A new
                // thread clears the stop flag that an earlier destroy left set.
                if (null == mediaPlayerThread) {
                    isDestoryPlay = false;
                    mediaPlayerThread = new AudioPlayerThread();
                    // A freshly constructed thread is always NEW, so this start always runs.
                    if (mediaPlayerThread.getState() == Thread.State.NEW) {
                        mediaPlayerThread.start();
                    }
                }
            }

            @Override
            public void onError(SiError asrError) {
                if (mAsrResult != null) {
                    SmartLogger.i(TAG, "onError textLenth :" + mAsrResult.length());
                }
                // The error is delivered together with the last recognized text, so the caller
                // keeps any partial output.
                posterExecutor.execute(new ResultDeliveryRunnable(callback,
                        asrError, mAsrResult));
                SmartLogger.d(TAG, "onError(AsrError error)");
            }

            @Override
            public void onState(int state) {
                posterExecutor.execute(new ResultDeliveryRunnable(callback, state));
                SmartLogger.d(TAG, "onState(int state)");
            }

            // Events are passed on as states, so the caller receives both through
            // Callback.onState.
            @Override
            public void onEvent(int event) {
                onState(event);
            }
        });
        mAsrRecorder.setListener(new AsrRecorder.AsrRecorderListener() {
            @Override
            public void onRecord(byte[] data) {
                mAsrProcessor.setInput(data);
                posterExecutor.execute(new ResultDeliveryRunnable(callback, data));
            }
        });
        // Recording starts only when the processor reports a network, but connect is called either
        // way.
        if (mAsrProcessor.isNetworkAvailable()) {
            mAsrRecorder.start();
        }
        mAsrProcessor.connect();
        return this;
    }



    public Long getProcessStartTime() {
        return processStartTime;
    }

    /**
     * Runs runDestroy on the thread that destroy starts.
     */
    private Runnable mDestroy = new Runnable() {
        @Override
        public void run() {
            runDestroy();
        }
    };

    /**
     * Stop audio recording and release resources.
     * @param engine asrEngine
     */
    public void destroy(SiEngine engine) {
        // A call made while a teardown is pending only logs a warning. The flag is cleared at the
        // end of the delayed step, and after that destroy can run again.
        if (!mIsDestroying) {
            mIsDestroying = true;
            new Thread(mDestroy).start();
        } else {
            SmartLogger.w(TAG, "SiEngine is destroying");
        }
    }

    /**
     * Runs on its own thread. Input is finished and recording stops at once, but the processor is
     * destroyed 6000 ms later on the main thread. Results arriving in that window can still be
     * delivered. Only clears the destroying flag when create never made a recorder.
     */
    private void runDestroy() {
        if (mAsrRecorder != null) {
            if (mAsrProcessor != null) {
                mAsrProcessor.finishInput();
            }
            mAsrRecorder.stop();
            mAsrRecorder = null;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAsrProcessor != null) {
                        mAsrProcessor.destroy();
                        mAsrProcessor = null;
                    }
                    mIsDestroying = false;
                    // Ends the player loop and drops the thread reference, so the next audio
                    // message creates a fresh player thread.
                    isDestoryPlay = true;
                    if (mediaPlayerThread != null) {
                        mediaPlayerThread = null;
                    }
                }
            }, 6000);
        } else {
            mIsDestroying = false;
        }
    }

    /**
     * Bound to the main looper. posterExecutor posts every Runnable here, so deliveries run one
     * after another on the main thread in posting order.
     */
    private Handler posterHandler = new Handler(Looper.getMainLooper());

    Executor posterExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            posterHandler.post(command);
        }
    };

    /**
     * Determine whether the voice recognition result is successfully obtained.
     *
     * @return whether the result is successfully obtained
     */
    public boolean hasResult() {
        // getAsrResult maps null to an empty string, so this is true only after some non-empty
        // text has arrived or been set.
        return !"".equals(getAsrResult());
    }

    /**
     * Obtain the voice recognition result.
     *
     * @return result information
     */
    public String getAsrResult() {
        if (mAsrResult == null) {
            return "";
        }
        return mAsrResult;
    }

    /**
     * Call the callback to return the error code, error information, or recognition result.
     */
    static final class ResultDeliveryRunnable implements Runnable {
        /**
         * Each constructor sets exactly one kind, and run uses it to pick the callback.
         */
        private static final int KIND_STATE = 1;
        private static final int KIND_RESULT = 2;
        private static final int KIND_ERROR = 3;
        private static final int KIND_ENERGY = 5;

        private Callback callback;
        private SiError error;
        private String errorMessage;
        private int state;
        private SiResult result;
        private int kind;
        private byte[] energy;

        public ResultDeliveryRunnable(Callback callback, SiError error, String msg) {
            this.callback = callback;
            this.error = error;
            this.errorMessage = msg;

            kind = KIND_ERROR;
        }

        public ResultDeliveryRunnable(Callback callback, SiResult result) {
            this.callback = callback;
            this.result = result;

            kind = KIND_RESULT;
        }

        public ResultDeliveryRunnable(Callback callback, byte[] energy) {
            this.callback = callback;
            this.energy = energy;

            kind = KIND_ENERGY;
        }

        public ResultDeliveryRunnable(Callback callback, int state) {
            this.callback = callback;
            this.state = state;

            kind = KIND_STATE;
        }

        /**
         * Any kind other than state, energy or result is delivered as an error.
         */
        @Override
        public void run() {
            if (kind == KIND_STATE) {
                callback.onState(state);
            } else if (kind == KIND_ENERGY) {
                callback.onEnergy(energy);
            } else if (kind == KIND_RESULT) {
                // Logs the in-progress slot of the result's text array.
                SmartLogger.d("ResultDeliveryRunnable", SocketLogFormatter.builder("result.text is: onResult= ").
                        append(result.getmAsrResults()[0]).append("  ").toString());
                callback.onResult(result);
            } else {
                callback.onError(error, errorMessage);
            }
        }
    }

    public void setTaskId(String mTaskId) {
        this.mTaskId = mTaskId;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public SiEngineConfig getEngineConfig() {
        return config;
    }

    /**
     * Reads the recognizer type stored in the config, not this engine's own recognizerType field.
     * checkParameters uses it to skip the feature check.
     */
    public boolean isRecognizerLong() {
        return config.getRecognizerType() == SiConstants.RecognizerType.RECOGNIZER_LONG;
    }

    public void setAsrResult(String mAsrResult) {
        this.mAsrResult = mAsrResult;
    }

    public Long getRecordStartTime() {
        return recordStartTime;
    }

    /**
     * What SiProcessor delivers to each of its listeners.
     */
    public interface SiEngineCallback extends SiProcessor.ResultListener {
        void onResult(SiResult result);

        void onMessage(String message);

        void onError(SiError error);

        void onState(int state);

        void onEvent(int event);
    }

    /**
     * Callback to return results.
     */
    public interface Callback {
        /**
         * Callback to return recognition results when the SDK detects or completes speech recognition.
         *
         * @param results recognition results
         */
        void onResult(SiResult results);

        /**
         * Callback to return a status code when a voice status change occurs.
         *
         * @param state status code
         */
        void onState(int state);

        /**
         * Callback to return voice energy.
         *
         * @param data acoustic energy
         */
        void onEnergy(byte[] data);

        /**
         * Callback to return error codes and information when an error occurs.
         *
         * @param error client error code
         * @param errorMessage error information
         */
        void onError(SiError error, String errorMessage);
    }

    /**
     * Independent of SiEngineConfig's recognizerType, which isRecognizerLong reads instead.
     */
    public int getRecognizerType() {
        return recognizerType;
    }

    public void setRecognizerType(int recognizerType) {
        this.recognizerType = recognizerType;
    }
}
