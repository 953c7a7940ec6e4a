package com.huawei.hisi.speech.sed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the sound event engine, which runs its model on the device's neural processor.
 * This one reads its thresholds from the model file and, in 16-bit little-endian mono PCM, reports
 * a frame much louder than the running background level as an event; its type is the frequency
 * band of the frame's zero crossings (the model's bands). One event is reported per loud stretch.
 */
public class SedEngine {
    /** The model file is missing, unreadable or malformed. */
    public static final int ERROR_MODEL = 1;
    /** Audio came before startDetection or after destroy. */
    public static final int ERROR_STATE = 2;
    /** Audio came with an odd byte count. */
    public static final int ERROR_AUDIO = 3;

    private static final int IDLE = 0;
    private static final int STARTED = 1;
    private static final int STOPPED = 2;
    private static final int DESTROYED = 3;

    private SedEngineListener listener;
    private int sampleRate;
    private short[] frame;
    private double minLevel;
    private double rise;
    private double initialBackground;
    private double follow;
    private double[] bands;

    private int state = IDLE;
    private int filled;
    private double background;
    private boolean armed;

    public synchronized int initEngine(SedEngineListener listener, String modelPath) {
        this.listener = listener;
        Properties model = new Properties();
        try (InputStream in = new FileInputStream(modelPath)) {
            model.load(in);
            sampleRate = Integer.parseInt(model.getProperty("sampleRate").trim());
            frame = new short[Integer.parseInt(model.getProperty("frame").trim())];
            minLevel = Double.parseDouble(model.getProperty("minLevel").trim());
            rise = Double.parseDouble(model.getProperty("rise").trim());
            initialBackground = Double.parseDouble(model.getProperty("background").trim());
            follow = Double.parseDouble(model.getProperty("follow").trim());
            String[] bounds = model.getProperty("bands").split(",");
            bands = new double[bounds.length];
            for (int i = 0; i < bounds.length; i++) {
                bands[i] = Double.parseDouble(bounds[i].trim());
            }
        } catch (IOException | RuntimeException e) {
            return ERROR_MODEL;
        }
        state = IDLE;
        return 0;
    }

    public synchronized void startDetection() {
        state = STARTED;
        filled = 0;
        background = initialBackground;
        armed = true;
    }

    /** Audio written after this is dropped until the next start. */
    public synchronized void stopDetection() {
        if (state != DESTROYED) {
            state = STOPPED;
        }
    }

    public synchronized void writeAudio(byte[] bytes) {
        if (state == STOPPED) {
            return;
        }
        if (state != STARTED) {
            listener.onError(ERROR_STATE);
            return;
        }
        if (bytes == null || bytes.length % 2 != 0) {
            listener.onError(ERROR_AUDIO);
            return;
        }
        for (int i = 0; i < bytes.length && state == STARTED; i += 2) {
            frame[filled++] = (short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8));
            if (filled == frame.length) {
                filled = 0;
                analyse();
            }
        }
    }

    public synchronized void destroy() {
        state = DESTROYED;
    }

    private void analyse() {
        // zero crossings counted with a gate half the rise above the background, so noise before
        // an onset does not count; the frequency is taken over the span from the first to the last
        double gate = 32768 * Math.pow(10, (background + rise / 2) / 20);
        double energy = 0;
        int crossings = 0;
        int sign = 0;
        int first = 0;
        int last = 0;
        for (int i = 0; i < frame.length; i++) {
            energy += (double) frame[i] * frame[i];
            int side = frame[i] > gate ? 1 : frame[i] < -gate ? -1 : sign;
            if (side != sign && sign != 0) {
                if (crossings++ == 0) {
                    first = i;
                }
                last = i;
            }
            sign = side;
        }
        double level = 10 * Math.log10(energy / frame.length / (32768.0 * 32768.0) + 1e-12);
        boolean loud = level >= minLevel && level - background >= rise;
        background += follow * (level - background);
        if (!loud) {
            armed = true;
        } else if (armed) {
            armed = false;
            double frequency = crossings < 2 ? 0 : (crossings - 1) * (double) sampleRate / (2.0 * (last - first));
            int type = 0;
            while (type < bands.length && frequency >= bands[type]) {
                type++;
            }
            listener.onSoundEventDetected(type);
        }
    }
}
