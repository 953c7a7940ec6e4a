/*
 * Tests the sound-detection singleton under Robolectric. initialize copies the bundled sed.om
 * asset into the app's external files directory and starts the engine. addCallback and
 * startDetection then prepare delivery, and detect feeds 16-bit PCM frames whose events or errors
 * come back through a Results callback. impl and the analytics provider are shared singletons, so
 * setUp deletes the model copy and clears the recorded logs and timers before each test. tearDown
 * destroys any engine still present. The tests read impl.engine, impl.options, endedLogs and
 * reportedTimers directly to check what was recorded.
 */
package com.huawei.hms.mlkit.sounddect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.huawei.hisi.speech.sed.SedEngine;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;
import com.huawei.hms.mlkit.sounddect.common.IRemoteSoundDectCallback;
import com.huawei.hms.mlkit.sounddect.common.SoundDectFrameParcel;
import com.huawei.hms.mlkit.sounddect.common.SoundDectOptionsParcel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundDectImplTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SoundDectImpl impl = SoundDectImpl.getInstance();
    private final HianalyticsLogProvider ha = HianalyticsLogProvider.getInstance();
    private final Bundle appInfo = new Bundle();
    private final Results results = new Results();
    private File model;

    /**
     * Records each callback as a string, "event <type>" or "error <code>", in arrival order, so a
     * test can compare the whole list in one assertion; asBinder gives null because the tests hand
     * the object over directly.
     */
    static class Results extends ArrayList<String> implements IRemoteSoundDectCallback {
        @Override
        public void onSoundSuccessResult(int type) {
            add("event " + type);
        }

        @Override
        public void onSoundFailResult(int errorCode) {
            add("error " + errorCode);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /** A tone of whole 512-sample frames, 16-bit little-endian. */
    private static SoundDectFrameParcel tone(int frames, int hz, int amplitude) {
        // Each 512-sample frame takes 1024 bytes because samples are 16-bit; tone(8, ...) gives
        // 8192 bytes holding 4096 samples.
        byte[] bytes = new byte[frames * 1024];
        for (int i = 0; i < frames * 512; i++) {
            // Samples are taken at 16000 per second, so at 250 Hz one period spans 64 samples;
            // amplitude 16000 stays inside the signed 16-bit range, while 100 stays close to
            // silence.
            int sample = (int) Math.round(amplitude * Math.sin(2 * Math.PI * hz * i / 16000.0));
            // Low byte first, then the high byte by shifting; the arithmetic shift keeps the sign,
            // so a sample of -1 becomes the bytes 0xFF, 0xFF.
            bytes[2 * i] = (byte) sample;
            bytes[2 * i + 1] = (byte) (sample >> 8);
        }
        return new SoundDectFrameParcel(bytes);
    }

    /**
     * Twenty frames at 1 kHz with amplitude 100, used throughout as audio that must produce no
     * event; the one parcel is shared by every test.
     */
    private static final SoundDectFrameParcel QUIET = tone(20, 1000, 100);

    @Before
    public void setUp() {
        model = new File(app.getExternalFilesDir(null), "sed.om");
        // Removes any copy left by an earlier test, so initialize has to copy the asset again;
        // clearing the lists resets what the singleton provider has recorded.
        model.delete();
        ha.endedLogs.clear();
        ha.reportedTimers.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Skips tests whose engine was never created or has already been released.
        if (impl.engine != null) {
            impl.destroy();
        }
    }

    /**
     * Keeps the order the tests rely on: initialize must return 0, then the callback is
     * registered, then detection is started, and only after that do detect calls report events.
     */
    private void start(Bundle bundle) throws Exception {
        assertEquals(0, impl.initialize(ObjectWrapper.wrap(app), new SoundDectOptionsParcel(bundle)));
        impl.addCallback(results);
        impl.startDetection();
    }

    private byte[] asset() throws Exception {
        // The bundled model's bytes, used as the reference that the copied file is compared
        // against.
        return app.getAssets().open("sed.om").readAllBytes();
    }

    @Test
    public void initializeCopiesTheModelAndStartsTheEngine() throws Exception {
        assertEquals(0, impl.initialize(ObjectWrapper.wrap(app), new SoundDectOptionsParcel(appInfo)));
        assertArrayEquals(asset(), Files.readAllBytes(model.toPath()));
        // One successful initialize leaves exactly one ended log, and that log carries the very
        // Bundle passed in the options.
        assertEquals(1, ha.endedLogs.size());
        assertSame(appInfo, ha.endedLogs.get(0).appInfo);
    }

    @Test
    public void aMatchingCopyIsKeptAndAStaleOrTamperedOneReplaced() throws Exception {
        // The first call makes the copy; setting its modification time to 1000 lets the next
        // assertion show that a second initialize with matching content leaves the file untouched.
        impl.initialize(app, new SoundDectOptionsParcel(appInfo));
        assertTrue(model.setLastModified(1000));
        assertEquals(0, impl.initialize(app, new SoundDectOptionsParcel(appInfo)));
        assertEquals(1000, model.lastModified());
        // A one-byte file stands for a stale copy. The tampered copy has the same length with one
        // bit flipped near the end, so it is only replaced if the content itself is compared.
        Files.write(model.toPath(), new byte[] {'#'});
        assertEquals(0, impl.initialize(app, new SoundDectOptionsParcel(appInfo)));
        assertArrayEquals(asset(), Files.readAllBytes(model.toPath()));
        byte[] tampered = asset();
        tampered[tampered.length - 2] ^= 1;
        Files.write(model.toPath(), tampered);
        assertEquals(0, impl.initialize(app, new SoundDectOptionsParcel(appInfo)));
        assertArrayEquals(asset(), Files.readAllBytes(model.toPath()));
    }

    @Test
    public void aFailedEngineInitReturnsItsCodeAndRecordsNothing() throws Exception {
        // A directory at the model path keeps the model from loading, so initialize returns
        // SedEngine.ERROR_MODEL, records no log and leaves options null; finally removes the
        // directory so it does not remain for later tests.
        assertTrue(model.mkdir());
        try {
            assertEquals(SedEngine.ERROR_MODEL, impl.initialize(app, new SoundDectOptionsParcel(appInfo)));
            assertTrue(ha.endedLogs.isEmpty());
            assertNull(impl.options);
        } finally {
            model.delete();
        }
    }

    @Test
    public void loudEventsReachTheCallbackWithTheirTypeAndQuietAudioNothing() throws Exception {
        start(appInfo);
        // Quiet audio gives no callback, while eight loud 250 Hz frames give one event of type 0;
        // the two ended logs are one more than initialize alone records.
        impl.detect(QUIET);
        assertTrue(results.isEmpty());
        impl.detect(tone(8, 250, 16000));
        assertEquals(List.of("event 0"), results);
        assertEquals(2, ha.endedLogs.size());
    }

    @Test
    public void engineErrorsReachTheLatestCallbackOnly() throws Exception {
        // initialize is called without startDetection, so detect reports SedEngine.ERROR_STATE,
        // and only the callback added last receives it; a second addCallback replaces the first
        // rather than adding to it.
        impl.initialize(app, new SoundDectOptionsParcel(appInfo));
        Results later = new Results();
        impl.addCallback(results);
        impl.addCallback(later);
        impl.detect(QUIET);
        assertEquals(List.of("error " + SedEngine.ERROR_STATE), later);
        assertTrue(results.isEmpty());
    }

    @Test
    public void afterStopNothingIsReportedAndDestroyReleasesTheEngineOnce() throws Exception {
        start(appInfo);
        impl.detect(QUIET);
        // After stopDetection even loud audio reports nothing. destroy returns 0 and nulls the
        // engine, a second destroy also returns 0, and detect and stopDetection afterwards must
        // not throw; the timer is reported only once despite the two destroys.
        impl.stopDetection();
        impl.detect(tone(8, 250, 16000));
        assertTrue(results.isEmpty());
        assertEquals(0, impl.destroy());
        assertNull(impl.engine);
        assertEquals(0, impl.destroy());
        impl.detect(QUIET);
        impl.stopDetection();
        assertEquals(List.of("MLKitSoundDect"), ha.reportedTimers);
        assertEquals(2, ha.endedLogs.size());
    }

    @Test
    public void withoutBundleNothingIsRecordedAndWithoutCallbackEventsAreDropped() throws Exception {
        // With a null bundle no ended log is written, yet the timer is still reported on destroy.
        // Passing null to addCallback drops the first loud event; after results is re-added, only
        // the second loud tone is delivered.
        start(null);
        impl.addCallback(null);
        impl.detect(tone(8, 250, 16000));
        impl.addCallback(results);
        impl.detect(QUIET);
        impl.detect(tone(8, 250, 16000));
        assertEquals(List.of("event 0"), results);
        assertEquals(0, impl.destroy());
        assertTrue(ha.endedLogs.isEmpty());
        assertEquals(List.of("MLKitSoundDect"), ha.reportedTimers);
    }
}
