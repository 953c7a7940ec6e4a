/*
 * Reads a WAV or raw PCM file and initializes the sound-detection plug-in with the application. It
 * registers a callback that prints events and errors stamped with the current offset, then feeds
 * the samples in 3200-byte blocks between startDetection and stopDetection before destroying the
 * plug-in. The feed loop writes the seconds field before each detect call, and the callback reads
 * it.
 */
package com.huawei.mlkit.sample.examples;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.mlkit.sounddect.SoundDectImpl;
import com.huawei.hms.mlkit.sounddect.common.IRemoteSoundDectCallback;
import com.huawei.hms.mlkit.sounddect.common.SoundDectFrameParcel;
import com.huawei.hms.mlkit.sounddect.common.SoundDectOptionsParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * -Dinput=path/to/audio.wav (16 kHz mono 16-bit WAV, or raw PCM of that kind): feeds the audio to
 * the plug-in in blocks of 100 ms and prints each event or error that reached the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundDectExample {
    /**
     * Start time in seconds of the block most recently handed to detect, read by the callback to
     * stamp its output.
     */
    private double seconds;

    @Test
    public void run() throws Exception {
        // The input property has no default, so it must be set.
        byte[] pcm = pcm(Files.readAllBytes(Paths.get(System.getProperty("input"))));
        Context app = RuntimeEnvironment.getApplication();
        SoundDectImpl plugin = SoundDectImpl.getInstance();
        System.out.println("initialize: " + plugin.initialize(ObjectWrapper.wrap(app), new SoundDectOptionsParcel(new Bundle())));
        plugin.addCallback(new IRemoteSoundDectCallback() {
            @Override
            public void onSoundSuccessResult(int type) {
                System.out.printf("%.1f s: sound event, type %d%n", seconds, type);
            }

            @Override
            public void onSoundFailResult(int errorCode) {
                System.out.printf("%.1f s: error %d%n", seconds, errorCode);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
        plugin.startDetection();
        // 3200 bytes is 100 ms at 16 kHz mono 16-bit, which is 32000 bytes per second. The last
        // block is cut to what remains.
        for (int at = 0; at < pcm.length; at += 3200) {
            // For example, at = 6400 gives 0.2 s.
            seconds = at / 32000.0;
            plugin.detect(new SoundDectFrameParcel(Arrays.copyOfRange(pcm, at, Math.min(pcm.length, at + 3200))));
        }
        plugin.stopDetection();
        System.out.println("destroy: " + plugin.destroy());
    }

    /** The samples of a WAV file's data chunk, or the whole file when it is raw PCM. */
    private static byte[] pcm(byte[] file) {
        ByteBuffer in = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        // Files shorter than 12 bytes, or whose ints at offsets 0 and 8 differ from the two
        // expected header values, are passed through as raw PCM.
        if (file.length < 12 || in.getInt(0) != 0x46464952 || in.getInt(8) != 0x45564157) {
            return file;
        }
        // Each chunk has an 8-byte header of id and size, and odd sizes are padded to even. A
        // 17-byte chunk at offset 12 puts the next one at 12 + 8 + 18 = 38.
        for (int at = 12; at + 8 <= file.length; at += 8 + ((in.getInt(at + 4) + 1) & ~1)) {
            if (in.getInt(at) == 0x20746d66) {
                // Counted from the chunk's id, the channel count sits 10 bytes in, the sample rate
                // 12 and the bits per sample 22.
                System.out.println("format: " + in.getInt(at + 12) + " Hz, " + in.getShort(at + 10) + " channel(s), "
                        + in.getShort(at + 22) + " bits");
            } else if (in.getInt(at) == 0x61746164) {
                // The copy is clipped at the end of the file, so a size field that runs past it
                // still yields the bytes present.
                return Arrays.copyOfRange(file, at + 8, Math.min(file.length, at + 8 + in.getInt(at + 4)));
            }
        }
        // A WAV with no data chunk yields no samples, so the feed loop makes no detect calls.
        return new byte[0];
    }
}
