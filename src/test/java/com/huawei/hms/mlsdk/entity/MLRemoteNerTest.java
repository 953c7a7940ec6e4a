/*
 * Drives remote named-entity extraction against local HTTP servers. EntityExtractServer plays the
 * service for the key "test-key", fixedServer answers with one canned status and body, and
 * closedUrl gives a port with nothing listening. Each test re-initialises MLApplication with an
 * app id, key, package name and list of service URLs. It then runs sync or async extraction and
 * compares either a flattened description of the returned items or the MLException code and
 * message. Every server started is stopped after each test.
 */
package com.huawei.hms.mlsdk.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.entity.cloud.MLRemoteNer;
import com.huawei.hms.mlsdk.entity.cloud.MLRemoteNerSetting;
import com.huawei.hms.mlsdk.entity.cloud.bo.RemoteNerResultItem;
import com.huawei.mlkit.sample.server.EntityExtractServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

@RunWith(RobolectricTestRunner.class)
public class MLRemoteNerTest {
    private static final String KEY = "test-key";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Keeps every fixedServer so stopServers can stop them all; stop(0) does not wait for open
     * exchanges.
     */
    private final List<HttpServer> fixed = new ArrayList<>();
    private EntityExtractServer server;

    @Before
    public void start() throws IOException {
        server = EntityExtractServer.start(KEY);
        // Default setting for each test: app id "1", the server's own key, this app's package name
        // and the extraction server as the only URL.
        init("1", KEY, app.getPackageName(), server.getUrl());
    }

    @After
    public void stopServers() {
        server.close();
        fixed.forEach(s -> s.stop(0));
    }

    private void init(String appId, String apiKey, String packageName, String... urls) {
        MLApplication.initialize(app, new MLApplicationSetting.Factory().setAppId(appId).setApiKey(apiKey)
                .setPackageName(packageName).setCertFingerprint("AB:CD").setMLServiceUrls(Arrays.asList(urls)).create());
    }

    private static MLRemoteNer ner(String lang) {
        return MLNerFactory.getInstance().getRemoteNer(new MLRemoteNerSetting.Factory().setSourceLangCode(lang).create());
    }

    /** A server that always gives this status and body. */
    private String fixedServer(int status, String body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the URL. Each exchange
        // declares the body's byte count as its length and writes exactly those bytes, and closing
        // the exchange ends the response.
        HttpServer fixedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixedServer.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixedServer.start();
        fixed.add(fixedServer);
        return "http://127.0.0.1:" + fixedServer.getAddress().getPort() + "/";
    }

    private static String closedUrl() throws IOException {
        // Binds a free port and releases it at once, so nothing listens there when the returned
        // URL is used.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /**
     * fail throws an AssertionError, not an MLException, so it escapes the catch and fails the
     * test; a null message skips the message check.
     */
    private static void assertFails(int code, String message, String lang, String text) {
        try {
            ner(lang).syncEntityExtract(text);
            fail("no MLException");
        } catch (MLException e) {
            assertEquals(code, e.getErrCode());
            if (message != null) {
                assertEquals(message, e.getMessage());
            }
        }
    }

    private static String describe(RemoteNerResultItem[] items) {
        StringBuilder out = new StringBuilder();
        for (RemoteNerResultItem item : items) {
            // Each item becomes type=entity followed by its mention, which prints as the list of
            // [start, end] ranges, ending with ';'.
            out.append(item.getType()).append('=').append(item.getEntity()).append(item.getMention()).append(';');
        }
        return out.toString();
    }

    @Test
    public void syncExtractGivesEachEntityWithItsTypeAndPlaces() throws MLException {
        RemoteNerResultItem[] items = ner("en").syncEntityExtract(
                "Mail ann@example.com, call +1 555-123-4567 on 2024-05-01. Ask Ann Lee, or Ann Lee for 42.");
        assertEquals("email=ann@example.com[[5, 20]];phone=+1 555-123-4567[[27, 42]];date=2024-05-01[[46, 56]];"
                + "name=Ann Lee[[62, 69], [74, 81]];number=42[[86, 88]];", describe(items));
    }

    @Test
    public void asyncExtractDeliversTheResultAndTheErrorThroughTheTask() throws Exception {
        Task<RemoteNerResultItem[]> task = ner("en").asyncEntityExtract("See https://example.org/a now");
        assertEquals("url=https://example.org/a[[4, 25]];", describe(Tasks.await(task)));
        try {
            // Async failures come out of Tasks.await as an ExecutionException whose cause is the
            // MLException; German text gives code 5.
            Tasks.await(ner("de").asyncEntityExtract("Hallo Welt"));
            fail("no MLException");
        } catch (ExecutionException e) {
            assertEquals(5, ((MLException) e.getCause()).getErrCode());
        }
    }

    @Test
    public void textOverOneHundredCharactersOrEmptyFailsWithCode5() {
        // 101 characters is one over the limit, and whitespace-only text counts as empty; both
        // give code 5 with different messages.
        char[] longText = new char[101];
        Arrays.fill(longText, 'a');
        assertFails(5, "source text is too long.", "en", new String(longText));
        assertFails(5, "source text cannot be empty.", "en", "   ");
    }

    @Test
    public void missingUrlOrIdentityFailsBeforeAnyRequest() {
        // With no URL the code is 11. A missing app id, an empty key or a null package name each
        // give 2.
        init("1", KEY, app.getPackageName());
        assertFails(11, null, "en", "Hi Bob Marley");
        init(null, KEY, app.getPackageName(), server.getUrl());
        assertFails(2, null, "en", "Hi Bob Marley");
        init("1", "", app.getPackageName(), server.getUrl());
        assertFails(2, null, "en", "Hi Bob Marley");
        init("1", KEY, null, server.getUrl());
        assertFails(2, null, "en", "Hi Bob Marley");
    }

    @Test
    public void unauthorisedAnswersMapToCodes19And15() throws IOException {
        // A key the server does not accept gives 19; a 401 carrying retCode 001002 gives 15 with
        // its own message.
        init("1", "other-key", app.getPackageName(), server.getUrl());
        assertFails(19, "Token is invalid or expired.", "en", "Hi Bob Marley");
        init("1", KEY, app.getPackageName(), fixedServer(401, "{\"retCode\":\"001002\"}"));
        assertFails(15, "Identity authentication required.", "en", "Hi Bob Marley");
    }

    @Test
    public void serverRetCodesMapThroughTheErrorTable() throws IOException {
        // The server's refusal of French maps to 5, and a retCode not in the table falls back to
        // 2, "Internal error.".
        assertFails(5, "Language not supported.", "fr", "Bonjour Marie");
        init("1", KEY, app.getPackageName(), fixedServer(200, "{\"retCode\":\"99999\"}"));
        assertFails(2, "Internal error.", "en", "Hi Bob Marley");
    }

    @Test
    public void failedUrlsFallBackToTheNextAndAllFailingGivesCode3() throws Exception {
        // A refused connection and a 500 answer each move on to the next URL, so the third URL
        // answers. With only the closed URL, the failure is code 3.
        init("1", KEY, app.getPackageName(), closedUrl(), fixedServer(500, "{}"), server.getUrl());
        assertEquals("name=Bob Marley[[3, 13]];", describe(ner("en").syncEntityExtract("Hi Bob Marley")));
        init("1", KEY, app.getPackageName(), closedUrl());
        assertFails(3, "Failed to remote entity.", "en", "Hi Bob Marley");
    }

    @Test
    public void textWithoutEntitiesGivesAnEmptyArray() throws MLException {
        // Text with no entities gives an empty array rather than null or an exception.
        assertEquals(0, ner("en").syncEntityExtract("nothing to see here").length);
    }

    @Test
    public void stopDropsTheCachedInstance() {
        // The same language setting returns the cached instance until stop, after which a new one
        // is created.
        MLRemoteNer first = ner("en");
        assertSame(first, ner("en"));
        first.stop();
        assertNotSame(first, ner("en"));
    }
}
