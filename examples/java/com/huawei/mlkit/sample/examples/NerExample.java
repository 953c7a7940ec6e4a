/*
 * Starts a local entity-extraction server and initializes MLApplication with a setting whose only
 * service URL is that server. It then extracts entities from one text through a remote NER
 * analyzer and prints each entity's type, text and mention, followed by the count. An MLException
 * is printed instead of results, and the analyzer is stopped either way before the server closes.
 */
package com.huawei.mlkit.sample.examples;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.entity.MLNerFactory;
import com.huawei.hms.mlsdk.entity.cloud.MLRemoteNer;
import com.huawei.hms.mlsdk.entity.cloud.MLRemoteNerSetting;
import com.huawei.hms.mlsdk.entity.cloud.bo.RemoteNerResultItem;
import com.huawei.mlkit.sample.server.EntityExtractServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * -Dinput="LANG|TEXT": starts the replacement entity-extraction server, points the app's setting at
 * it, and prints each entity of the text (type, text, places) or the MLException's code and message.
 */
@RunWith(RobolectricTestRunner.class)
public class NerExample {
    @Test
    public void run() throws Exception {
        String arg = System.getProperty("input", "");
        // An empty property selects the built-in sample. A limit of 2 keeps any further '|' in the
        // text.
        String[] input = (arg.isEmpty() ? "en|Mail john@example.com or call +1 555-123-4567 before 2024-05-01, Anna Smith" : arg)
                .split("\\|", 2);
        // The server is closed when this block ends, after ner.stop in the inner finally has run.
        try (EntityExtractServer server = EntityExtractServer.start("example-api-key")) {
            Context app = RuntimeEnvironment.getApplication();
            // Listing only server.getUrl() as the service URL sends the analyzer's requests to the
            // local server, which was started with the same key.
            MLApplication.initialize(app, new MLApplicationSetting.Factory().setAppId("100001")
                    .setApiKey("example-api-key").setPackageName(app.getPackageName()).setCertFingerprint("00:11")
                    .setMLServiceUrls(Collections.singletonList(server.getUrl())).create());
            MLRemoteNer ner = MLNerFactory.getInstance()
                    .getRemoteNer(new MLRemoteNerSetting.Factory().setSourceLangCode(input[0]).create());
            try {
                // With only LANG given there is no second field, so an empty text is sent.
                RemoteNerResultItem[] items = ner.syncEntityExtract(input.length > 1 ? input[1] : "");
                for (RemoteNerResultItem item : items) {
                    System.out.println(item.getType() + ": " + item.getEntity() + " " + item.getMention());
                }
                // Printed after the loop, so a text with no entities still prints "0 entities".
                System.out.println(items.length + " entities");
            } catch (MLException e) {
                System.out.println("MLException " + e.getErrCode() + ": " + e.getMessage());
            } finally {
                ner.stop();
            }
        }
    }
}
