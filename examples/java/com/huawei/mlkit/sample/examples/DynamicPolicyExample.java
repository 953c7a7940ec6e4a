/*
 * Registers one module with the bundled and installed versions from the input, then asks three
 * context policies in turn which Context they pick for it and prints "app", "module" or "none" for
 * each. After moving the Robolectric clock forward it prints two consecutive isLock answers from
 * the shared TimerAssist instance.
 */
package com.huawei.mlkit.sample.examples;

import android.content.Context;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.mlsdk.dynamic.policy.AbstractContextPolicy;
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

/**
 * -Dinput="MODULE BUNDLED_VERSION INSTALLED_VERSION" (0: absent): registers the module with the
 * host's loader and prints the context each policy returns, then two isLock answers.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPolicyExample {
    @Test
    public void run() {
        // Fields are split on runs of whitespace. The first is the module name and the next two
        // must parse as ints, so fewer than three fields fails here or on the next line.
        String[] args = System.getProperty("input", "ocr 2 3").trim().split("\\s+");
        DynamicModule.registerModule(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]), true);
        Context app = RuntimeEnvironment.getApplication();
        AbstractContextPolicy[] policies = {new PreferHighestOrLocal(), new PreferHighestOrRemote(), new RemotePolicy()};
        for (AbstractContextPolicy policy : policies) {
            Context context = policy.getPolicyContext(app, args[0]);
            // Identity, not equals, decides "app": only the very application object counts, and
            // any other non-null Context is reported as "module".
            String answer = context == null ? "none" : context == app ? "app" : "module";
            System.out.println(policy.getClass().getSimpleName() + ": " + answer);
        }
        // the device has been up for a while
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // Asked twice in a row with no clock change between, so the output shows whether the
        // second call answers differently from the first.
        System.out.println("isLock: " + TimerAssist.getInstance().isLock());
        System.out.println("isLock: " + TimerAssist.getInstance().isLock());
    }
}
