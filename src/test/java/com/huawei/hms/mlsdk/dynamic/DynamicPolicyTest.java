/*
 * Checks how three module-loading policies choose between the app's own context and a dynamically
 * loaded module. The choice depends on the local and remote versions registered for "ocr" through
 * DynamicModule.registerModule, and on whether loading succeeds. The local and remote helpers
 * register a version pair and ask one policy for its context. assertModule accepts any non-null
 * context other than the app itself. Each registration replaces the previous one for the same
 * name, so a test can register several states in turn. A last test times TimerAssist's lock
 * against the shadow clock.
 */
package com.huawei.hms.mlsdk.dynamic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.mlsdk.dynamic.policy.PreferHighestOrLocal;
import com.huawei.hms.mlsdk.dynamic.policy.PreferHighestOrRemote;
import com.huawei.hms.mlsdk.dynamic.policy.RemotePolicy;
import com.huawei.hms.mlsdk.dynamic.util.TimerAssist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DynamicPolicyTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private Context local(int localVersion, int remoteVersion) {
        // The final flag tells whether the module loads; the tests treat false as a failed load.
        DynamicModule.registerModule("ocr", localVersion, remoteVersion, true);
        return new PreferHighestOrLocal().getPolicyContext(app, "ocr");
    }

    private Context remote(int localVersion, int remoteVersion) {
        DynamicModule.registerModule("ocr", localVersion, remoteVersion, true);
        return new PreferHighestOrRemote().getPolicyContext(app, "ocr");
    }

    private static void assertModule(Context context, Context app) {
        assertNotNull(context);
        assertNotSame(app, context);
    }

    @Test
    public void preferHighestOrLocalTakesTheAppOnATieAndTheNewerRemoteModule() {
        // On a 3/3 tie this policy keeps the app; a newer remote (2 local, 3 remote) gives the
        // module; with both versions 0 there is nothing to return, so the result is null.
        assertSame(app, local(3, 3));
        assertModule(local(2, 3), app);
        assertNull(local(0, 0));
    }

    @Test
    public void preferHighestOrRemoteTakesTheAppOnlyWhenStrictlyNewer() {
        // The tie rule is the reverse: the app is chosen only when its version is strictly higher
        // (4 over 3), and 3/3 gives the module.
        assertSame(app, remote(4, 3));
        assertModule(remote(3, 3), app);
    }

    @Test
    public void remotePolicyNeverFallsBackToTheApp() {
        // Even with local version 5, RemotePolicy gives the module only when a remote version
        // exists and loads; remote version 0 or a failed load gives null.
        DynamicModule.registerModule("ocr", 5, 2, true);
        assertModule(new RemotePolicy().getPolicyContext(app, "ocr"), app);
        DynamicModule.registerModule("ocr", 5, 0, true);
        assertNull(new RemotePolicy().getPolicyContext(app, "ocr"));
        DynamicModule.registerModule("ocr", 5, 2, false);
        assertNull(new RemotePolicy().getPolicyContext(app, "ocr"));
    }

    @Test
    public void failedLoadFallsBackToTheBundledCopy() {
        // When loading fails, both preference policies fall back to the app if it has a local
        // version (1 here), and give null when the local version is 0.
        DynamicModule.registerModule("ocr", 1, 2, false);
        assertSame(app, new PreferHighestOrLocal().getPolicyContext(app, "ocr"));
        assertSame(app, new PreferHighestOrRemote().getPolicyContext(app, "ocr"));
        DynamicModule.registerModule("ocr", 0, 2, false);
        assertNull(new PreferHighestOrLocal().getPolicyContext(app, "ocr"));
        assertNull(new PreferHighestOrRemote().getPolicyContext(app, "ocr"));
    }

    @Test
    public void timerLocksForThreeSeconds() {
        // a device that has been up for a while
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // The timer is obtained after one minute of uptime, and the clock then moves 5 s further.
        // The first isLock answers false and starts the lock, and an immediate second call answers
        // true. After 2999 ms it is still locked; at exactly 3000 ms it is released.
        TimerAssist timer = TimerAssist.getInstance();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertFalse(timer.isLock());
        assertTrue(timer.isLock());
        ShadowSystemClock.advanceBy(Duration.ofMillis(2999));
        assertTrue(timer.isLock());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(timer.isLock());
    }
}
