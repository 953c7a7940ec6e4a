/*
 * start builds an AudioRecord and launches a named thread that owns it: the thread records,
 * delivers blocks and, when the loop ends, stops and releases the recorder. stop only clears the
 * volatile flag. The thread notices it after its current read returns, so the microphone is freed
 * some time after stop returns. The listener is volatile and can be replaced or set to null at any
 * time; a null listener just drops blocks.
 */
package com.huawei.hms.mlsdk.si.engine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.huawei.hms.mlsdk.si.engine.utils.SmartLogger;

import java.util.Arrays;

/**
 * Records 16 kHz mono 16-bit audio from the microphone on its own thread and hands each block to
 * the listener.
 */
public class AsrRecorder {
    private static final String TAG = "AsrRecorder";
    private static final int SAMPLE_RATE = 16000;
    /**
     * 1280 bytes are 640 16-bit samples, which is 40 ms of audio at 16 kHz.
     */
    private static final int BLOCK_SIZE = 1280;

    private volatile AsrRecorderListener listener;
    private volatile boolean recording;

    public void setListener(AsrRecorderListener listener) {
        this.listener = listener;
    }

    /**
     * Being synchronized and checking the flag makes a second start a no-op while recording
     * continues.
     */
    public synchronized void start() {
        if (recording) {
            return;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4 * BLOCK_SIZE));
        // Set before the thread starts so that its loop runs at least once.
        recording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record.startRecording();
                byte[] block = new byte[BLOCK_SIZE];
                while (recording) {
                    int read = record.read(block, 0, BLOCK_SIZE);
                    // Reading the listener once into a local means a concurrent setListener(null)
                    // cannot null it between the check and the call.
                    AsrRecorderListener current = listener;
                    if (read > 0 && current != null) {
                        // Each delivery is a new array of exactly read bytes, so the listener can
                        // keep it while the next read reuses block, and a short read passes no
                        // stale bytes.
                        current.onRecord(Arrays.copyOf(block, read));
                    }
                }
                record.stop();
                record.release();
                SmartLogger.i(TAG, "recording stopped");
            }
        }, TAG).start();
    }

    public void stop() {
        recording = false;
    }

    /**
     * Receives each recorded block of PCM audio.
     */
    public interface AsrRecorderListener {
        void onRecord(byte[] data);
    }
}
