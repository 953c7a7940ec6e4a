/*
 * Runs the speech-interpretation engine end to end against a local WebSocket SiServer. SiHost
 * supplies the permissions, the MLApplication setting, a shadow microphone fed with tones and a
 * main looper that is run while waiting. The callback turns each result, state and error into a
 * string in events and keeps energy blocks as raw bytes. Tests compare these with expected
 * sequences. Every engine created through start is recorded so tearDown can destroy it, run the
 * looper past the delayed close and stop the server. Timing mixes real sleeps on background
 * threads with Robolectric's shadow clock and looper.
 */
package com.huawei.hms.mlsdk.si;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.huawei.hms.mlsdk.si.engine.SiEngine;
import com.huawei.hms.mlsdk.si.engine.SiEngineConfig;
import com.huawei.hms.mlsdk.si.engine.SiError;
import com.huawei.hms.mlsdk.si.engine.SiResult;
import com.huawei.hms.mlsdk.si.engine.utils.AudioBuffer;
import com.huawei.hms.mlsdk.si.server.SiServer;

import org.java_websocket.WebSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SiEngineTest {
    /**
     * The English final result (type 51, flag 0) the test server gives for one 400 ms tone; tests
     * wait for it as the sign that a spoken sentence was fully recognised.
     */
    private static final String FINAL = "result 51/0 [en] sentence 1: 0.40 s at -15 dBFS";

    private final List<String> events = new ArrayList<>();
    private final List<byte[]> energy = new ArrayList<>();
    private final SiEngine.Callback callback = new SiEngine.Callback() {
        @Override
        public void onResult(SiResult result) {
            // Type 5 results are read from index 0 and others from index 1; when the sentence flag
            // is 1, the translated text at index 1 is appended after " | ".
            String[] texts = result.getmAsrResults();
            events.add("result " + result.getIdentifyType() + "/" + result.getSentenceFlag() + " "
                    + texts[result.getIdentifyType() == 5 ? 0 : 1]
                    + (result.getSentenceFlag() == 1 ? " | " + result.getmAsrResultsTrans()[1] : ""));
        }

        @Override
        public void onState(int state) {
            events.add("state " + state);
        }

        @Override
        public void onEnergy(byte[] data) {
            energy.add(data);
        }

        @Override
        public void onError(SiError error, String errorMessage) {
            // Errors without extras print "-" in place of the subErrorCode, so "error 7 -" means
            // no extras were given.
            events.add("error " + error.getErrorCode() + " " + (error.getExtras() == null ? "-" : error.getExtras().get("subErrorCode")));
        }
    };
    private SiServer server;
    private SiHost microphone;
    private final List<SiEngine> engines = new ArrayList<>();

    @Before
    public void setUp() throws InterruptedException {
        // The server accepts "key" and SiHost is prepared with the same key; prepare also installs
        // a fresh microphone as the AudioRecord source.
        server = SiServer.launch("key");
        microphone = SiHost.prepare(server.getUrl(), "key");
    }

    @After
    public void tearDown() throws InterruptedException {
        engines.forEach(engine -> engine.destroy(engine));
        // Gives background threads 300 ms, then moves the main looper 6 s ahead so delayed work
        // such as the close after destroy runs before the server stops.
        SiHost.idleUntil(() -> false, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        server.stop(1000);
    }

    private SiEngineConfig config(String source, String target, int recognizerType) {
        SiEngineConfig config = new SiEngineConfig();
        config.setLanguage("en");
        config.setSourceLanguage(source);
        config.setTargetLanguage(target);
        config.setRecognizerType(recognizerType);
        return config;
    }

    /**
     * Answers whether the event appeared within 10 s of real time, running the main looper
     * meanwhile.
     */
    private boolean await(String event) {
        return SiHost.idleUntil(() -> events.contains(event), 10_000);
    }

    private SiEngine start(SiEngineConfig config) {
        SiEngine engine = new SiEngine(config, callback).create();
        engines.add(engine);
        return engine;
    }

    private SiEngine startAndSpeak(SiEngineConfig config) {
        SiEngine engine = start(config);
        // A 400 ms tone is 12800 bytes at 16 kHz 16-bit mono; the microphone plays it, then
        // silence. The event list is shown if the final result never arrives.
        microphone.say(SiHost.tone(400));
        assertTrue(events.toString(), await(FINAL));
        return engine;
    }

    private void closeConnections(int code) {
        // Closes each open server-side connection with the given WebSocket close code, as the
        // service would.
        for (WebSocket connection : server.getConnections()) {
            connection.close(code, "closed by the service");
        }
    }

    @Test
    public void interpretsARecordingAndPlaysTheAudioReply() {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of the player the engine creates for the audio reply.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        SiEngine engine = startAndSpeak(config("en", "zh", 0));
        // The first event is a partial for 0.04 s of audio. The translated 51/1 result comes right
        // after the final, and the final comes right after the last partial covering the whole
        // 0.40 s.
        assertEquals("result 5/0 [en] sentence 1: 0.04 s at -15 dBFS", events.get(0));
        assertTrue(await("result 51/1 [en] sentence 1: 0.40 s at -15 dBFS | [zh] sentence 1: 0.40 s at -15 dBFS"));
        assertEquals(events.indexOf(FINAL) + 1, events.indexOf(
                "result 51/1 [en] sentence 1: 0.40 s at -15 dBFS | [zh] sentence 1: 0.40 s at -15 dBFS"));
        assertEquals(events.indexOf(FINAL), events.lastIndexOf("result 5/0 [en] sentence 1: 0.40 s at -15 dBFS") + 1);
        engine.destroy(engine);
        // The player reaches STARTED; the media info provider gives it a 400 ms duration, so 6 s
        // of looper time brings it to END.
        assertTrue(SiHost.idleUntil(() -> player[0] != null
                && player[0].getState() == ShadowMediaPlayer.State.STARTED, 10_000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    @Test
    public void playsAudioRepliesOneAfterTheOther() throws InterruptedException {
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        start(config("en", "zh", 0));
        assertTrue(SiHost.idleUntil(() -> server.getConnections().size() == 1, 5_000));
        // Two audio messages arrive back to back. Only one player exists while the first plays;
        // after 500 ms of looper time, longer than its 400 ms duration, the second player starts.
        server.broadcast("{\"msgType\":\"audio\",\"audio\":\"AAAA\"}");
        server.broadcast("{\"msgType\":\"audio\",\"audio\":\"AAAA\"}");
        Thread.sleep(300);
        assertTrue(SiHost.idleUntil(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED, 5_000));
        assertEquals(1, players.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(SiHost.idleUntil(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED, 5_000));
    }

    @Test
    public void sendsTheEndWhenTheMicrophoneHasNoMoreAudio() {
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        SiEngine engine = startAndSpeak(config("en", "zh", 0));
        // From here the microphone returns 0 bytes; a player appearing after destroy shows the
        // exchange still completed with an audio reply.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int start, int size, boolean blocking) {
                return 0;
            }
        });
        SiHost.idleUntil(() -> false, 300);
        engine.destroy(engine);
        assertTrue(SiHost.idleUntil(() -> !players.isEmpty(), 5_000));
    }

    @Test
    public void statesAndEnergyReachTheCallback() {
        // Marks a connected Wi-Fi network as active. The energy check matches the first 1280 bytes
        // of the tone, 40 ms at 32 bytes per millisecond.
        shadowOf(wifi()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        startAndSpeak(config("en", "zh", 0));
        assertTrue(events.contains("state 9"));
        assertTrue(energy.stream().anyMatch(block -> Arrays.equals(block, Arrays.copyOf(SiHost.tone(400), 1280))));
    }

    private ConnectivityManager wifi() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void refusesAMissingPermissionAndUnsupportedOptionsWithoutConnecting() {
        Context app = RuntimeEnvironment.getApplication();
        // Removes RECORD_AUDIO from the declared permissions for the first engine only, then
        // restores it. The French language and feature 13 each give 40/3002, and none of the three
        // engines connects or reads the microphone.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] declared = info.requestedPermissions;
        info.requestedPermissions = Arrays.stream(declared)
                .filter(permission -> !permission.equals(Manifest.permission.RECORD_AUDIO)).toArray(String[]::new);
        start(config("en", "zh", 0));
        info.requestedPermissions = declared;
        SiEngineConfig french = config("en", "zh", 0);
        french.setLanguage("fr");
        start(french);
        SiEngineConfig feature = config("en", "zh", 0);
        feature.setFeature(13);
        start(feature);
        SiHost.idleUntil(() -> false, 300);
        assertEquals(Arrays.asList("error 40 1004", "error 40 3002", "error 40 3002"), events);
        assertTrue(server.getConnections().isEmpty());
        assertEquals(0, microphone.reads);
    }

    @Test
    public void reportsTheServiceErrors() throws InterruptedException {
        // Each engine is destroyed with null right after start. A French source gives 7002, a null
        // key 7001 and another key 40/3001; with recognizer type 1 the same key failure gives
        // 44/3001.
        start(config("en", "zh", 0)).destroy(null);
        start(config("fr", "zh", 0)).destroy(null);
        assertTrue(await("error 7002 7002"));
        SiHost.prepare(server.getUrl(), null);
        start(config("en", "zh", 0)).destroy(null);
        assertTrue(await("error 7001 7001"));
        SiHost.prepare(server.getUrl(), "another key");
        start(config("en", "zh", 0)).destroy(null);
        assertTrue(await("error 40 3001"));
        start(config("en", "zh", 1)).destroy(null);
        assertTrue(await("error 44 3001"));
    }

    @Test
    public void reportsNoNetworkAndDoesNotRecord() {
        // With no active network the engine reports error 7 without extras and never reads the
        // microphone.
        shadowOf(wifi()).setActiveNetworkInfo(null);
        start(config("en", "zh", 0));
        assertTrue(await("error 7 -"));
        assertEquals(0, microphone.reads);
    }

    @Test
    public void longRecognizerReconnectsOnCloseCodes3016To3018() {
        startAndSpeak(config("en", "zh", 1));
        // For the long recognizer, close code 3017 gives state 42 and then a reconnect. The looper
        // advances in 100 ms steps so the one-second delay passes, and a second "new Thread" log
        // from SiProcessor marks the new session. Speech after that must give a fresh final result
        // with no error events.
        closeConnections(3017);
        assertTrue(await("state 42"));
        // the reconnect comes a second after the close; the new session starts at its status 1
        assertTrue(SiHost.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowLog.getLogsForTag("SiProcessor").stream().filter(log -> log.msg.startsWith("new Thread")).count() == 2;
        }, 5_000));
        int before = events.size();
        microphone.say(SiHost.tone(400));
        assertTrue(events.toString(), SiHost.idleUntil(() -> events.lastIndexOf(FINAL) >= before, 10_000));
        assertFalse(events.toString(), events.stream().anyMatch(event -> event.startsWith("error")));
    }

    @Test
    public void destroyStopsRecordingAtOnceAndClosesAfterTheDelay() {
        SiEngine engine = startAndSpeak(config("en", "zh", 0));
        // The second destroy must be harmless. Microphone reads stop within 300 ms while the
        // connection stays open; only after 6 s of looper time is the connection closed.
        engine.destroy(engine);
        engine.destroy(engine);
        SiHost.idleUntil(() -> false, 300);
        int reads = microphone.reads;
        SiHost.idleUntil(() -> false, 300);
        assertEquals(reads, microphone.reads);
        assertEquals(1, server.getConnections().size());
        assertTrue(ShadowLog.getLogsForTag("SiEngine").stream().anyMatch(log -> log.msg.equals("SiEngine is destroying")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(SiHost.idleUntil(() -> server.getConnections().isEmpty(), 5_000));
    }

    @Test
    public void dropsPartialResultsOfAnEarlierPartAndKeepsEachDeliveredText() throws InterruptedException {
        start(config("en", "zh", 0));
        assertTrue(SiHost.idleUntil(() -> server.getConnections().size() == 1, 5_000));
        // For sentence 1, part 2 arrives after part 3 and is dropped; sentence 2 starts anew, so
        // only "c" and "d" are delivered.
        server.broadcast("{\"msgType\":\"text\",\"sn\":1,\"pn\":3,\"sentenceType\":0,\"text\":\"c\"}");
        server.broadcast("{\"msgType\":\"text\",\"sn\":1,\"pn\":2,\"sentenceType\":0,\"text\":\"b\"}");
        server.broadcast("{\"msgType\":\"text\",\"sn\":2,\"pn\":1,\"sentenceType\":0,\"text\":\"d\"}");
        Thread.sleep(300);
        assertTrue(await("result 5/0 d"));
        assertEquals(Arrays.asList("result 5/0 c", "result 5/0 d"), events);
    }

    @Test
    public void stopsSendingAMinuteAfterTheLastServerMessageHeartbeatsIncluded() {
        // A heartbeat at 59 s resets processStartTime to the current elapsedRealtime. So 59 s
        // later, 118 s after start, speech still gives sentence 2. After 61 s with no server
        // message the processor ends, and later speech yields nothing even after the connection
        // closes with 3015.
        SiEngine engine = startAndSpeak(config("en", "zh", 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(59));
        server.broadcast("{\"beat\":true}");
        Long beat = SystemClock.elapsedRealtime();
        assertTrue(SiHost.idleUntil(() -> beat.equals(engine.getProcessStartTime()), 5_000));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(59));
        events.clear();
        microphone.say(SiHost.tone(400));
        assertTrue(events.toString(), await(FINAL.replace("sentence 1", "sentence 2")));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertTrue(SiHost.idleUntil(() -> ShadowLog.getLogsForTag("SiProcessor").stream()
                .anyMatch(log -> log.msg.equals("InnerProcessRunnable is over")), 5_000));
        events.clear();
        microphone.say(SiHost.tone(400));
        SiHost.idleUntil(() -> false, 1_000);
        closeConnections(3015);
        SiHost.idleUntil(() -> false, 500);
        assertEquals(Arrays.asList(), events);
    }

    @Test
    public void audioBufferGivesWholeBlocksThenTheRestAndTheEndFlag() {
        // With block size 4, writing 6 bytes yields one 4-byte block, then an empty read while
        // only 2 remain. After markEnd the write of 7 is ignored: the 2 remaining bytes come out,
        // then the end bytes, then nothing.
        AudioBuffer buffer = new AudioBuffer(4);
        buffer.write(new byte[] {1, 2, 3, 4, 5, 6});
        assertEquals(4, buffer.read().length);
        assertEquals(0, buffer.read().length);
        buffer.markEnd(new byte[] {101});
        buffer.write(new byte[] {7});
        assertTrue(Arrays.equals(new byte[] {5, 6}, buffer.read()));
        assertTrue(Arrays.equals(new byte[] {101}, buffer.read()));
        assertEquals(0, buffer.read().length);
    }
}
