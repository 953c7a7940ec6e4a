/*
 * Streams audio to a remote service over a WebSocket and passes what comes back to registered
 * listeners. connect installs a socket listener and opens the connection. onOpen sends a JSON
 * configuration, and a server message with status 1 activates the processor and starts one worker
 * thread. The worker drains AudioBuffer chunks filled by setInput and finishInput and sends each
 * one as a numbered JSON data message. New input, end of input, activation changes and destroy all
 * wake the worker through one lock and one condition, and the waiting flag shows when it is
 * parked. Text messages become SiResult objects and other messages are forwarded raw; closes and
 * failures become reconnects, finish results or SiError reports, and reconnects happen only in the
 * engine's long recognizer mode.
 */
package com.huawei.hms.mlsdk.si.engine;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.mlsdk.si.engine.SiEngine.SiEngineCallback;
import com.huawei.hms.mlsdk.si.engine.cloud.vo.SiConfigRequest;
import com.huawei.hms.mlsdk.si.engine.cloud.vo.SiDataRequest;
import com.huawei.hms.mlsdk.si.engine.utils.AudioBuffer;
import com.huawei.hms.mlsdk.si.engine.utils.NetworkStatus;
import com.huawei.hms.mlsdk.si.engine.utils.SmartLogger;
import com.huawei.hms.mlsdk.si.engine.utils.WebSocketClient;
import com.huawei.hms.mlsdk.si.utils.SocketLogFormatter;
import com.huawei.hms.mlsdk.si.websocket.WebSocketListener;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLException;

import okhttp3.Response;

import okio.ByteString;

/**
 * Listeners registered here must also implement SiEngineCallback, because every dispatch loop
 * casts each entry to it and a listener of another type would throw ClassCastException.
 */
public class SiProcessor {
    /**
     * Keeps the worker loop alive. It is set just before the worker starts and cleared by destroy
     * and notifyError, after which the loop ends at its next check.
     */
    private AtomicBoolean running;
    /**
     * Gates sending: the worker parks while this is false and sends a block only while it is true.
     * A status 1 message sets it; destroy, notifyError and long-mode closes clear it.
     */
    private AtomicBoolean isActive;
    /**
     * True only while the worker is inside await. setInput and setActive read it under the lock to
     * decide whether a signal is needed.
     */
    private AtomicBoolean waiting;
    /**
     * Pre-incremented for each data message, so the first message carries 1. Only the worker
     * thread changes it, and nothing resets it.
     */
    private long messageSeqNo;
    private AudioBuffer audioBuffer;
    private SiEngine engine;
    private Thread processThread;
    private List<ResultListener> resultListeners;
    /**
     * Set once the session has ended through notifyError or a long-mode close. onFailure then
     * skips its generic service error.
     */
    private volatile boolean finished;
    private WebSocketClient webSocketClient;
    /**
     * Sampled once in the constructor. When it is false, connect reports NO_NETWORK instead of
     * opening a socket.
     */
    private volatile boolean networkAvailable;
    private long firstDataTime;
    /**
     * Set by destroy so that server messages arriving afterwards are logged and dropped.
     */
    private volatile boolean destroyed;
    /**
     * Last close code seen, where -1 means no close since the latest open. onFailure reads it to
     * tell whether onClosing has already started a reconnect.
     */
    private AtomicInteger closeCode;
    /**
     * Replaced on every server message and read by the worker. It is volatile so the worker sees
     * the newest timer.
     */
    private volatile AudioDurationTimer durationTimer;
    private AtomicBoolean connected;
    /**
     * Guards the worker's check-then-await steps. Its single condition carries every wake-up, so
     * notifyProcessor signals the one waiting worker whatever the reason.
     */
    private Lock lock;
    private Condition dataCondition;

    public SiProcessor(SiEngine engine) {
        this.lock = new ReentrantLock();
        this.dataCondition = this.lock.newCondition();
        this.resultListeners = new ArrayList<>();
        this.running = new AtomicBoolean(false);
        this.isActive = new AtomicBoolean(false);
        this.waiting = new AtomicBoolean(false);
        this.messageSeqNo = 0L;
        this.finished = false;
        this.webSocketClient = null;
        this.networkAvailable = true;
        this.firstDataTime = 0L;
        this.destroyed = false;
        this.closeCode = new AtomicInteger(-1);
        this.connected = new AtomicBoolean(false);
        this.engine = engine;
        this.audioBuffer = new AudioBuffer(1280);
        // Network state is sampled here only once; later changes are seen only by onFailure, which
        // checks again when an IOException arrives.
        if (this.hasNoNetwork()) {
            Iterator listenerIterator = this.resultListeners.iterator();

            while (listenerIterator.hasNext()) {
                SiEngineCallback listener = (SiEngineCallback) listenerIterator.next();
                SiError error = new SiError(SiConstants.State.NO_NETWORK, "No network", null);
                listener.onError(error);
            }

            this.networkAvailable = false;
        }

    }

    /**
     * True when there is no connectivity service or the device is not connected. Any other state,
     * Wi-Fi included, counts as connected.
     */
    private boolean hasNoNetwork() {
        int network = NetworkStatus.getNetworkState();
        return network == NetworkStatus.NO_CONNECTIVITY_SERVICE || network == NetworkStatus.NOT_CONNECTED;
    }

    /**
     * Called only by the worker, to decide whether to raise event 9 after the first data send.
     */
    private boolean isWifiNetwork() {
        int network = NetworkStatus.getNetworkState();
        return network == NetworkStatus.WIFI;
    }

    /**
     * Signals one thread waiting on dataCondition. The lock is reentrant, so setInput and
     * setActive can call this while they already hold it.
     */
    private void notifyProcessor() {
        lock.lock();

        try {
            dataCondition.signal();
        } finally {
            lock.unlock();
        }

    }

    /**
     * Order matters: running is cleared before the signal, so a worker woken here leaves its loops
     * instead of waiting again. The socket is closed last.
     */
    public synchronized void destroy() {
        this.destroyed = true;
        if (this.audioBuffer != null) {
            this.audioBuffer.clear();
        }

        this.setActive(false);
        this.running.set(false);
        this.notifyProcessor();
        if (this.webSocketClient != null) {
            this.webSocketClient.close();
        }

    }

    public boolean isNetworkAvailable() {
        return this.networkAvailable;
    }

    /**
     * Can be called again. The client is created only once, but each call replaces the socket
     * listener with a fresh one, and the client is told to connect only when it is not already
     * connected.
     */
    public synchronized void connect() {
        if (!this.networkAvailable) {
            Iterator listenerIterator = this.resultListeners.iterator();

            while (listenerIterator.hasNext()) {
                SiEngineCallback listener = (SiEngineCallback) listenerIterator.next();
                SiError error = new SiError(SiConstants.State.NO_NETWORK, "No network", null);
                listener.onError(error);
            }

        } else {
            if (this.webSocketClient == null) {
                SmartLogger.i("SiProcessor", "create WebSocketClient");
                this.webSocketClient = new WebSocketClient();
            }

            this.webSocketClient.setListener(new WebSocketListener() {
                // Clears the stored close code so that a close from the previous connection no
                // longer affects onFailure, then sends the session configuration as the first
                // message.
                @Override
                public void onOpen(Response response) {
                    SmartLogger.i("SiProcessor", "onOpen");
                    SiProcessor.this.closeCode.set(-1);
                    if (!SiProcessor.this.connected.get()) {
                        SiProcessor.this.connected.set(true);
                    }

                    SiConfigRequest request = new SiConfigRequest();
                    request.setSourceLanguage(SiProcessor.this.engine.getEngineConfig().getSourceLanguage());
                    request.setTargetLanguage(SiProcessor.this.engine.getEngineConfig().getTargetLanguage());
                    request.setResultType(SiProcessor.this.engine.getEngineConfig().getResultType());
                    request.setPerson(SiProcessor.this.engine.getEngineConfig().getPerson());
                    // Built by hand: the two language values and person are quoted strings while
                    // resultType is written bare, for example
                    // {"sourceLanguage":"a","targetLanguage":"b","person":"c","resultType":1}.
                    String message = (new StringBuilder(701)).append("{").append("\"sourceLanguage\":\"").append(request.getSourceLanguage()).append("\",").append("\"targetLanguage\":\"").append(request.getTargetLanguage()).append("\",").append("\"person\":\"").append(request.getPerson()).append("\",").append("\"resultType\":").append(request.getResultType()).append("}").toString();
                    SmartLogger.i("SiProcessor", "send start ");
                    SmartLogger.d("SiProcessor", "onOpen: message->" + message);
                    if (SiProcessor.this.webSocketClient != null) {
                        SiProcessor.this.webSocketClient.send(message);
                    }

                }

                // Status messages drive the session: status 1 activates and starts the worker, two
                // error statuses end it, and any other status value is ignored. Messages without a
                // status are results and are dispatched by msgType.
                @Override
                public void onMessage(String message) {
                    SmartLogger.i("SiProcessor", "onMessage:");
                    if (SiProcessor.this.destroyed) {
                        SmartLogger.i("SiProcessor", "although receive message, but Destroy() is called");
                    } else {
                        SmartLogger.d("SiProcessor", message);
                        JSONObject parsedMessage = JSONObject.parseObject(message);
                        // A new timer replaces the old one on each message, heartbeats included, so
                        // the worker's timeout counts from the latest server message. It is started
                        // before it is shared and before dispatch, so a worker started by status 1
                        // finds it.
                        long currTime = SystemClock.elapsedRealtime();
                        AudioDurationTimer timer = SiProcessor.this.new AudioDurationTimer();
                        timer.start(currTime);
                        SiProcessor.this.durationTimer = timer;
                        // Heartbeat messages with beat true skip dispatch but still fall through
                        // to the restamp below.
                        if (parsedMessage.getBoolean("beat") == null || !parsedMessage.getBoolean("beat")) {
                            if (parsedMessage.containsKey("status")) {
                                int status = parsedMessage.getInteger("status");
                                // The worker is started at most once per processor. Later status 1
                                // messages only reactivate it and wake it if it is parked.
                                if (status == 1) {
                                    Log.e("SiProcessor", "new Thread(new Runnable():");
                                    SiProcessor.this.setActive(true);
                                    if (SiProcessor.this.processThread == null) {
                                        SiProcessor.this.running.set(true);
                                        SiProcessor.this.processThread = new Thread(SiProcessor.this.new InnerProcessRunnable(), "InnerProcessRunnable");
                                        SiProcessor.this.processThread.start();
                                    }
                                } else if (status == SiConstants.State.RET_PARAM_ERROR) {
                                    SiProcessor.this.notifyError(SiConstants.State.RET_PARAM_ERROR, "Parameter error", SiConstants.State.RET_PARAM_ERROR);
                                } else if (status == SiConstants.State.RET_NO_PERMISSION) {
                                    SiProcessor.this.notifyError(SiConstants.State.RET_NO_PERMISSION, "Invalidate token", SiConstants.State.RET_NO_PERMISSION);
                                }
                            } else {
                                SiResult result;
                                Iterator listenerIterator;
                                SiEngineCallback listener;
                                // Only msgType text is parsed into SiResult. Every other type,
                                // including a missing one, reaches listeners as the raw string.
                                if ("text".equals(JSONObject.parseObject(message).getString("msgType"))) {
                                    result = JSON.parseObject(message, SiResult.class);
                                    listenerIterator = SiProcessor.this.resultListeners.iterator();

                                    while (listenerIterator.hasNext()) {
                                        listener = (SiEngineCallback) listenerIterator.next();
                                        listener.onResult(result);
                                    }
                                } else {
                                    listenerIterator = SiProcessor.this.resultListeners.iterator();

                                    while (listenerIterator.hasNext()) {
                                        listener = (SiEngineCallback) listenerIterator.next();
                                        listener.onMessage(message);
                                    }
                                }
                            }
                        }

                        // The loop body runs once per listener, so processStartTime gets the
                        // message time only when at least one listener is registered.
                        Iterator startTimeIterator = SiProcessor.this.resultListeners.iterator();

                        while (startTimeIterator.hasNext()) {
                            startTimeIterator.next();
                            SiProcessor.this.engine.processStartTime = currTime;
                        }
                    }
                }

                @Override
                public void onMessage(ByteString bytes) {
                }

                @Override
                public void onReconnect() {
                    SmartLogger.i("SiProcessor", "reconnect");
                }

                @Override
                public void onClosed(int code, String reason) {
                    SmartLogger.i("SiProcessor", "onClosed: code: " + code + "reason: " + reason);
                }

                // Records the code first so that a following onFailure can see it. In long mode
                // every close ends the session locally: codes 3016 to 3018 on a client that is
                // still open send a RECOGNIZING partial result and a reconnecting event and then
                // reconnect; any other code sends OK_FINISHED followed by an error.
                @Override
                public void onClosing(int code, String reason) {
                    SiProcessor.this.closeCode.set(code);
                    SmartLogger.i("SiProcessor", "closing:" + code + "," + reason);
                    if (SiProcessor.this.engine.isRecognizerLong()) {
                        SiProcessor.this.finished = true;
                        SiProcessor.this.setActive(false);
                        // close codes 3016-3018 lead to a reconnect
                        if (SiProcessor.this.webSocketClient != null && !SiProcessor.this.webSocketClient.isClosed() && (3018 == code || 3017 == code || 3016 == code)) {
                            Iterator listenerIterator = SiProcessor.this.resultListeners.iterator();

                            while (listenerIterator.hasNext()) {
                                SiEngineCallback listener = (SiEngineCallback) listenerIterator.next();
                                SiResult result = new SiResult(SiConstants.State.RECOGNIZING, null, "", true);
                                listener.onResult(result);
                                listener.onEvent(SiConstants.State.SERVICE_RECONNECTING);
                            }

                            // The reconnect gets a delay argument of 1000 and reuses the same
                            // client and socket listener. isActive stays false until a new status
                            // 1 message arrives.
                            SiProcessor.this.webSocketClient.reconnect(1000L);
                        } else {
                            Iterator listenerIterator = SiProcessor.this.resultListeners.iterator();

                            while (listenerIterator.hasNext()) {
                                SiEngineCallback listener = (SiEngineCallback) listenerIterator.next();
                                SiResult result = new SiResult(SiConstants.State.OK_FINISHED, null, "", true);
                                listener.onResult(result);
                            }

                            // One bundle is shared by every listener's error. Example: close code
                            // 3001 gives INVALIDATE_TOKEN with subErrorCode 3001, while code 1006
                            // gives SERVICE_UNAVAILABLE with subErrorCode 1006.
                            Bundle bundle = new Bundle();
                            SiError error;
                            Iterator errorIterator;
                            SiEngineCallback errorListener;
                            if (3001 == code) {
                                bundle.putInt("subErrorCode", 3001);
                                errorIterator = SiProcessor.this.resultListeners.iterator();

                                while (errorIterator.hasNext()) {
                                    errorListener = (SiEngineCallback) errorIterator.next();
                                    error = new SiError(SiConstants.State.INVALIDATE_TOKEN, reason, bundle);
                                    errorListener.onError(error);
                                }
                            } else {
                                bundle.putInt("subErrorCode", code);
                                errorIterator = SiProcessor.this.resultListeners.iterator();

                                while (errorIterator.hasNext()) {
                                    errorListener = (SiEngineCallback) errorIterator.next();
                                    error = new SiError(SiConstants.State.SERVICE_UNAVAILABLE, reason, bundle);
                                    errorListener.onError(error);
                                }
                            }
                        }
                    } else if (code != 0) {
                        String errorMessage = "Service unavailable";
                        if (3001 == code) {
                            errorMessage = "Authentication failed.";
                        }

                        SiProcessor.this.notifyError(SiConstants.State.SERVICE_UNAVAILABLE, errorMessage, code);
                    }

                }

                // Three paths: in long mode, a host, TLS or connect failure on an open client
                // reconnects; a failure that follows a reconnecting close is dropped; everything
                // else becomes an error report.
                @Override
                public void onFailure(Throwable t, Response response) {
                    SmartLogger.e("SiProcessor", SocketLogFormatter.builder("onFailure socket error: ").append(t.getMessage()).append(", ").append(t.getClass().getSimpleName()).toString());
                    int value;
                    SiResult result;
                    Iterator listenerIterator;
                    if (SiProcessor.this.engine.isRecognizerLong() && SiProcessor.this.webSocketClient != null && !SiProcessor.this.webSocketClient.isClosed() && (t instanceof UnknownHostException || t instanceof SSLException || t instanceof ConnectException)) {
                        listenerIterator = SiProcessor.this.resultListeners.iterator();

                        while (listenerIterator.hasNext()) {
                            SiEngineCallback listener = (SiEngineCallback) listenerIterator.next();
                            result = new SiResult(SiConstants.State.RECOGNIZING, null, "", true);
                            listener.onResult(result);
                            listener.onEvent(SiConstants.State.SERVICE_RECONNECTING);
                        }

                        SiProcessor.this.webSocketClient.reconnect(1000L);
                    } else {
                        // Skips reporting when onClosing has already scheduled a reconnect for
                        // this close code, so the failure does not end a session that is being
                        // restored.
                        if (SiProcessor.this.engine.isRecognizerLong() && SiProcessor.this.isActive.get()) {
                            value = SiProcessor.this.closeCode.get();
                            if (SiProcessor.this.webSocketClient != null && !SiProcessor.this.webSocketClient.isClosed() && (3018 == value || 3017 == value || 3016 == value)) {
                                SmartLogger.i("SiProcessor", "onFailure socket already reconnect in onClosing");
                                return;
                            }
                        }

                        // Network loss is checked at the time of the failure, not taken from the
                        // flag sampled in the constructor.
                        if (t instanceof IOException && SiProcessor.this.hasNoNetwork()) {
                            SiProcessor.this.notifyError(SiConstants.State.NO_NETWORK, "No network", null);
                        } else {
                            // Example: a failure with a 502 response on an unfinished session
                            // yields two errors, first subErrorCode 1003 and then 1005, because
                            // the 502 check does not look at finished.
                            if (!SiProcessor.this.finished) {
                                SmartLogger.i("SiProcessor", t.getMessage() + " isFinished=" + SiProcessor.this.finished);
                                SiProcessor.this.notifyError(SiConstants.State.SERVICE_UNAVAILABLE, "Service unavailable", 1003);
                            }

                            if (response != null) {
                                value = response.code();
                                if (502 == value) {
                                    SiProcessor.this.notifyError(SiConstants.State.SERVICE_UNAVAILABLE, "Service unavailable", 1005);
                                }
                            }
                        }

                    }
                }
            });
            if (!this.webSocketClient.isConnected()) {
                SmartLogger.i("SiProcessor", "begin to start connect ");
                this.webSocketClient.connect();
            }

        }
    }

    /**
     * Ends the session: it marks it finished and deactivates and stops the worker before telling
     * listeners. subCode 3015 counts as a normal end and sends OK_FINISHED; any other value sends
     * SiError, with subErrorCode in the bundle only when subCode is non-null.
     */
    private synchronized void notifyError(int errorCode, String errorMsg, Integer subCode) {
        SmartLogger.i("SiProcessor", "onAbnormal");
        this.finished = true;
        this.setActive(false);
        this.running.set(false);
        if (subCode != null && subCode == 3015) {
            Iterator timeoutIterator = this.resultListeners.iterator();

            while (timeoutIterator.hasNext()) {
                SiEngineCallback listener = (SiEngineCallback) timeoutIterator.next();
                SmartLogger.i("SiProcessor", "one minute timeout");
                SiResult result = new SiResult(SiConstants.State.OK_FINISHED);
                listener.onResult(result);
            }
        } else {
            Bundle bundle = new Bundle();
            if (subCode != null) {
                bundle.putInt("subErrorCode", subCode);
            }

            Iterator errorIterator = this.resultListeners.iterator();

            while (errorIterator.hasNext()) {
                SiEngineCallback listener = (SiEngineCallback) errorIterator.next();
                SiError error = new SiError(errorCode, errorMsg, bundle);
                listener.onError(error);
            }
        }

    }

    /**
     * The list is a plain ArrayList that socket callbacks iterate, so adding a listener while a
     * callback is running can throw ConcurrentModificationException.
     */
    public void addResultListener(SiProcessor.ResultListener listener) {
        this.resultListeners.add(listener);
    }

    public void sendMessage(String message) {
    }

    /**
     * The worker is woken only while it is parked in await. Otherwise it picks up the new data on
     * its next read. The check is taken under the lock, so the write cannot slip between the
     * worker's read and its await.
     */
    public void setInput(byte[] input) {
        // The write happens before the lock is taken, so the worker's read after a wake-up already
        // sees this data.
        this.audioBuffer.write(input);
        lock.lock();

        try {
            if (this.waiting.get() && this.audioBuffer.available() > 0) {
                SmartLogger.d("SiProcessor", "setInput(byte[] input):notify InnerProcessRunnable");
                this.notifyProcessor();
            }
        } finally {
            lock.unlock();
        }

    }

    /**
     * Appends a one-byte end marker to the buffer and signals without checking waiting; a signal
     * with no worker parked has no effect.
     */
    public void finishInput() {
        byte[] finishFlag = new byte[]{101};
        this.audioBuffer.markEnd(finishFlag);
        this.notifyProcessor();
    }

    /**
     * Done under the lock so the worker cannot test isActive and then start waiting between this
     * set and the signal.
     */
    public void setActive(boolean active) {
        lock.lock();

        try {
            this.isActive.set(active);
            if (this.waiting.get()) {
                this.notifyProcessor();
            }
        } finally {
            lock.unlock();
        }

    }

    /**
     * Measures milliseconds of elapsedRealtime since the latest server message. Only stop updates
     * elapsed, so isTimeout reflects the last stop call.
     */
    private class AudioDurationTimer {
        private Long startTime;
        private int elapsed;

        AudioDurationTimer() {
            this.elapsed = 0;
        }

        void start(Long startTime) {
            this.startTime = startTime;
            this.elapsed = 0;
        }

        /**
         * start must run first, because this unboxes startTime and a null value throws
         * NullPointerException.
         */
        void stop() {
            Long end = SystemClock.elapsedRealtime();
            this.elapsed = (int) (end - this.startTime);
        }

        /**
         * Strictly greater: with maxAudioDuration 60000, a start at 10000 and a stop at 70000 give
         * elapsed 60000 and no timeout, while a stop at 70001 times out.
         */
        boolean isTimeout() {
            return this.elapsed > SiProcessor.this.engine.getEngineConfig().getMaxAudioDuration();
        }
    }

    /**
     * Each pass of the worker holds the lock while it waits for activation, checks the timeout,
     * waits for data and sends at most one block.
     */
    private class InnerProcessRunnable implements Runnable {
        private boolean firstSend;

        private InnerProcessRunnable() {
            this.firstSend = true;
        }

        @Override
        public void run() {
            while (SiProcessor.this.running.get()) {
                SiProcessor.this.lock.lock();

                try {
                    // Waits once, not in a loop: after any wake-up the pass goes on even if the
                    // processor is still inactive, and the send check below then holds the block
                    // back.
                    if (!SiProcessor.this.isActive.get()) {
                        try {
                            SiProcessor.this.waiting.set(true);
                            SmartLogger.d("SiProcessor", "InnerProcessRunnable begin waiting because of isActive is false");
                            SiProcessor.this.dataCondition.await();
                            SmartLogger.d("SiProcessor", "InnerProcessRunnable awake from isActive is false");
                        } catch (InterruptedException interruptedException) {
                            SmartLogger.e("SiProcessor", "await failed" + interruptedException.getMessage());
                        } finally {
                            SiProcessor.this.waiting.set(false);
                        }
                    }

                    // onMessage always sets durationTimer before it starts the worker, so it is
                    // non-null here.
                    SiProcessor.this.durationTimer.stop();
                    if (SiProcessor.this.durationTimer.isTimeout()) {
                        SmartLogger.i("SiProcessor", "one minutes later after receiving start, and send finish");
                        break;
                    }

                    byte[] block = SiProcessor.this.audioBuffer.read();

                    // Parks until setInput, finishInput, setActive or destroy signals. The buffer
                    // is read again after each wake, and destroy clears running so the loop exits.
                    while (SiProcessor.this.running.get() && block.length == 0) {
                        try {
                            Log.d("SiProcessor", "run: 2222222");
                            SiProcessor.this.waiting.set(true);
                            SmartLogger.d("SiProcessor", "InnerProcessRunnable waiting: isRunning.get(): " + SiProcessor.this.running.get() + "block.length: " + block.length);
                            SiProcessor.this.dataCondition.await();
                            SmartLogger.d("SiProcessor", "InnerProcessRunnable awake from isRunning.get()");
                            block = SiProcessor.this.audioBuffer.read();
                        } catch (InterruptedException interruptedException) {
                            SmartLogger.e("SiProcessor", "await failed" + interruptedException.getMessage());
                        } finally {
                            SiProcessor.this.waiting.set(false);
                        }
                    }

                    // A block is sent only if the processor is still running and active after any
                    // waiting, so destroy or an error between the read and this check drops it.
                    if (block.length > 0 && SiProcessor.this.running.get() && SiProcessor.this.isActive.get()) {
                        String dataMsg = null;
                        // The first two arguments are fixed at the string 0; only the sequence
                        // number changes from message to message.
                        SiDataRequest dataRequest = new SiDataRequest("0", "0", ++SiProcessor.this.messageSeqNo, block);

                        try {
                            dataMsg = JSON.toJSONString(dataRequest);
                        } catch (Exception exception) {
                            SmartLogger.i("SiProcessor", "fastjson: Exception");
                        }

                        SmartLogger.i("SiProcessor", "send data in thread, messageSeqNo: " + SiProcessor.this.messageSeqNo);
                        if (SiProcessor.this.webSocketClient != null) {
                            SiProcessor.this.webSocketClient.send(dataMsg);

                            try {
                                // The 30 ms pause happens while the lock is held, so callers of
                                // setInput and setActive wait through it.
                                Thread.sleep(30L);
                            } catch (InterruptedException interruptedException) {
                                SmartLogger.e("SiProcessor", "Thread.sleep failed");
                            }

                            SmartLogger.d("SiProcessor", "run: dataMsg:" + dataMsg);
                        }

                        // Runs after the first block that passed the send check, whether or not a
                        // client existed. firstDataTime uses wall-clock time, unlike the timer.
                        if (this.firstSend) {
                            SiProcessor.this.firstDataTime = System.currentTimeMillis();
                            SmartLogger.i("SiProcessor", "mTimeOfSendFirstData is " + SiProcessor.this.firstDataTime);
                            this.firstSend = false;
                            if (SiProcessor.this.isWifiNetwork()) {
                                Iterator listenerIterator = SiProcessor.this.resultListeners.iterator();

                                while (listenerIterator.hasNext()) {
                                    SiEngineCallback listener = (SiEngineCallback) listenerIterator.next();
                                    listener.onEvent(9);
                                }
                            }
                        }
                    }
                } finally {
                    SiProcessor.this.lock.unlock();
                }
            }

            SmartLogger.i("SiProcessor", "InnerProcessRunnable is over");
        }
    }

    /**
     * Marker type for addResultListener. Its entries are used as SiEngineCallback.
     */
    public interface ResultListener {
    }
}
