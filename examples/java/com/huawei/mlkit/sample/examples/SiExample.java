/*
 * Runs a speech session end to end under Robolectric. It starts a local server and a host that
 * plays audio into the microphone, then creates an SiEngine with source and target languages and a
 * callback that prints results, states and errors. The test says the audio, idles until the host
 * falls silent or an error arrives, and destroys the engine. It then waits for a result of type 51
 * and a started MediaPlayer before printing the energy call count and the player state. The
 * callback and the waits share the fields below.
 */
package com.huawei.mlkit.sample.examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.hms.mlsdk.si.SiHost;
import com.huawei.hms.mlsdk.si.engine.SiEngine;
import com.huawei.hms.mlsdk.si.engine.SiEngineConfig;
import com.huawei.hms.mlsdk.si.engine.SiError;
import com.huawei.hms.mlsdk.si.engine.SiResult;
import com.huawei.hms.mlsdk.si.server.SiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

/**
 * -Dinput="AUDIO SOURCE TARGET": AUDIO is a 16 kHz mono 16-bit WAV or PCM file, spoken into the
 * microphone; prints every callback call (energy calls counted), then whether the audio reply played.
 */
@RunWith(RobolectricTestRunner.class)
public class SiExample {
    /**
     * Set once any result of identify type 51 arrives; the |= keeps it set after later results of
     * other types.
     */
    private volatile boolean finalResult;
    /**
     * Set by onError, and each wait below stops early once it is true.
     */
    private volatile boolean failed;
    private int energyCalls;
    /**
     * The shadow of the most recently created MediaPlayer, captured by the create listener; it
     * stays null until one is created.
     */
    private volatile ShadowMediaPlayer player;

    @Test
    public void run() throws Exception {
        // The fields are the audio path, the source language and the target language; fewer than
        // three fails at the config lines below.
        String[] args = System.getProperty("input", "").trim().split("\\s+");
        SiServer server = SiServer.launch("example-key");
        SiHost microphone = SiHost.prepare(server.getUrl(), "example-key");
        // Registered before the engine exists, so any player created during the session is caught.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        SiEngineConfig config = new SiEngineConfig();
        // Both the language and the source language take the second field.
        config.setLanguage(args[1]);
        config.setSourceLanguage(args[1]);
        config.setTargetLanguage(args[2]);
        SiEngine engine = new SiEngine(config, new SiEngine.Callback() {
            @Override
            public void onResult(SiResult result) {
                finalResult |= result.getIdentifyType() == 51;
                System.out.println("onResult: type " + result.getIdentifyType() + ", flag " + result.getSentenceFlag()
                        + ", sn " + Arrays.toString(result.getSnNum()) + ", text " + Arrays.toString(result.getmAsrResults())
                        + ", translation " + Arrays.toString(result.getmAsrResultsTrans()));
            }

            @Override
            public void onState(int state) {
                System.out.println("onState: " + state);
            }

            @Override
            public void onEnergy(byte[] data) {
                energyCalls++;
            }

            @Override
            public void onError(SiError error, String errorMessage) {
                failed = true;
                System.out.println("onError: " + error.getErrorCode() + " " + error.getErrorMessage() + " "
                        + error.getExtras() + ", text " + errorMessage);
            }
        }).create();
        microphone.say(SiHost.readAudio(Paths.get(args[0])));
        // Waits up to 600_000 for the host to finish speaking, or less if an error arrives.
        SiHost.idleUntil(() -> failed || microphone.silent(), 600_000);
        // The condition is never true, so this idles the full 500 to let already queued work run
        // before destroy.
        SiHost.idleUntil(() -> false, 500);
        engine.destroy(engine);
        // Needs both a type-51 result and a started player, unless an error ends the wait first.
        SiHost.idleUntil(() -> failed || finalResult && player != null && player.getState() == ShadowMediaPlayer.State.STARTED,
                10_000);
        // Advances the main looper by six seconds, so work posted there with delays runs before
        // the player state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        System.out.println("onEnergy: " + energyCalls + " calls");
        System.out.println("audio reply: " + (player == null ? "none" : player.getState()));
        server.stop(1000);
    }
}
