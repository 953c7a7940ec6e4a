package com.huawei.hms.mlsdk.si;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The host's part for speech interpretation: the app's setting and permissions, a microphone fed
 * from PCM audio, media registered for the player, and the main looper run while waiting.
 */
public final class SiHost implements ShadowAudioRecord.AudioRecordSource {
    private byte[] queued = new byte[0];
    private int offset;
    public volatile int reads;

    /** Grants the permissions, initialises MLApplication and plugs in a microphone. */
    public static SiHost prepare(String url, String apiKey) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.RECORD_AUDIO);
        MLApplication.initialize(app, new MLApplicationSetting.Factory().setAppId("si-example").setApiKey(apiKey)
                .setMLServiceUrls(Collections.singletonList(url)).create());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        SiHost host = new SiHost();
        ShadowAudioRecord.setSource(host);
        return host;
    }

    /** Queues audio for the microphone, which gives silence when nothing is queued. */
    public synchronized void say(byte[] pcm) {
        byte[] more = Arrays.copyOf(queued, queued.length + pcm.length);
        System.arraycopy(pcm, 0, more, queued.length, pcm.length);
        queued = more;
    }

    public synchronized boolean silent() {
        return offset >= queued.length;
    }

    @Override
    public int readInByteArray(byte[] buffer, int start, int size, boolean blocking) {
        try {
            Thread.sleep(size / 32);
        } catch (InterruptedException e) {
            return 0;
        }
        synchronized (this) {
            int length = Math.max(0, Math.min(size, queued.length - offset));
            System.arraycopy(queued, offset, buffer, start, length);
            Arrays.fill(buffer, start + length, start + size, (byte) 0);
            offset += length;
            reads++;
        }
        return size;
    }

    /** A WAV file's PCM data, or a raw PCM file as it is. */
    public static byte[] readAudio(Path path) throws IOException {
        byte[] bytes = Files.readAllBytes(path);
        if (bytes.length < 12 || !new String(bytes, 0, 4).equals("RIFF")) {
            return bytes;
        }
        ByteBuffer wav = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        wav.position(12);
        while (wav.remaining() >= 8) {
            String id = new String(bytes, wav.position(), 4);
            wav.getInt();
            int length = Math.min(wav.getInt(), wav.remaining());
            if (id.equals("data")) {
                return Arrays.copyOfRange(bytes, wav.position(), wav.position() + length);
            }
            wav.position(wav.position() + length + (length & 1));
        }
        return new byte[0];
    }

    /** A 440 Hz tone of the given length, 16 kHz mono 16-bit. */
    public static byte[] tone(int millis) {
        ByteBuffer pcm = ByteBuffer.allocate(millis * 32).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < millis * 16; i++) {
            pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0)));
        }
        return pcm.array();
    }

    /** Runs the main looper until done, at most timeoutMs of real time; answers done. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
