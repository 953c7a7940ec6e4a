/*
 * Runs the text embedding analyzer against a local TextEmbeddingServer under Robolectric. It
 * checks vectors, similarities, similar words, the vocabulary version and how failures reach the
 * returned task. Before each test a fresh server is started and MLApplication is pointed at it,
 * and after each test the server is closed. Tests that change the service URLs, the access token
 * or connectivity do so themselves in the middle of the test.
 */
package com.huawei.hms.mlsdk.textembedding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.hms.mlsdk.textembedding.http.entity.req.Word2VectorReq;
import com.huawei.mlkit.sample.server.TextEmbeddingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

@RunWith(RobolectricTestRunner.class)
public class TextEmbeddingTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private TextEmbeddingServer server;

    /**
     * Built when the test instance is constructed, which is before startServer sets the URLs, so
     * the tests depend on the analyzer reading the configured URLs when a request is made.
     */
    private final MLTextEmbeddingAnalyzer analyzer = MLTextEmbeddingAnalyzer.create(
        new MLTextEmbeddingSetting.Factory().setLanguage(MLTextEmbeddingSetting.LANGUAGE_EN).create());

    @Before
    public void startServer() throws Exception {
        server = new TextEmbeddingServer(app, "token");
        useUrls(server.getUrl());
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Re-initialises MLApplication with fixed app credentials and the given service URLs, in the
     * order given. With no arguments the URL list is empty.
     */
    private void useUrls(String... urls) {
        MLApplication.initialize(app, new MLApplicationSetting.Factory().setAppId("app").setApiKey("token")
            .setPackageName(app.getPackageName()).setCertFingerprint("none").setMLServiceUrls(Arrays.asList(urls))
            .create());
    }

    /**
     * Binding port 0 lets the system pick a free port. The socket is closed on return, which
     * leaves a local URL where nothing is expected to listen.
     */
    private static String deadUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /**
     * Passes only when the task fails. A successful task throws AssertionError. The
     * ExecutionException cause is cast to MLTextEmbeddingException, and its message and error code
     * must equal NetworkHelper's mapping of retCode. A cause of any other type fails with
     * ClassCastException.
     */
    private static void assertFails(String retCode, Task<?> task) throws Exception {
        try {
            Tasks.await(task);
            throw new AssertionError("the task succeeded");
        } catch (ExecutionException e) {
            MLTextEmbeddingException error = (MLTextEmbeddingException) e.getCause();
            assertEquals(NetworkHelper.toErrorMessage(retCode), error.getMessage());
            assertEquals(NetworkHelper.toErrorCode(retCode), error.getErrCode());
        }
    }

    /**
     * Sums over the length of first, so second must be at least as long. For a vector with itself
     * it gives the squared length, so 1 means unit length.
     */
    private static double dot(Float[] first, Float[] second) {
        double sum = 0;
        for (int i = 0; i < first.length; i++) {
            sum += first[i] * second[i];
        }
        return sum;
    }

    @Test
    public void wordBatchAndSentenceVectors() throws Exception {
        Float[] apple = Tasks.await(analyzer.analyseWordVector("apple"));
        assertEquals(TextEmbeddingServer.DIMENSION, apple.length);
        // The 1e-5 tolerance absorbs float rounding in the summed squares.
        assertEquals(1, dot(apple, apple), 1e-5);
        // The LinkedHashSet puts pear before apple. The apple entry must still equal the
        // single-word vector, and pear's vector must differ from it.
        Map<String, Float[]> batch = Tasks.await(analyzer.analyseWordVectorBatch(new LinkedHashSet<>(
            Arrays.asList("pear", "apple"))));
        assertEquals(2, batch.size());
        assertArrayEquals(apple, batch.get("apple"));
        assertFalse(Arrays.equals(apple, batch.get("pear")));
        assertEquals(TextEmbeddingServer.DIMENSION, Tasks.await(analyzer.analyseSentenceVector("I like apples")).length);
    }

    @Test
    public void wordAndSentenceSimilarity() throws Exception {
        assertTrue(Tasks.await(analyzer.analyseWordsSimilarity("apple", "apples"))
            > Tasks.await(analyzer.analyseWordsSimilarity("apple", "train")));
        assertTrue(Tasks.await(analyzer.analyseSentencesSimilarity("I like apples", "She likes an apple"))
            > Tasks.await(analyzer.analyseSentencesSimilarity("I like apples", "The train is fast")));
    }

    @Test
    public void similarWordsAreTheNearestOthers() throws Exception {
        List<String> words = Tasks.await(analyzer.analyseSimilarWords("apple", 3));
        assertEquals(3, words.size());
        assertTrue(words.contains("apples"));
    }

    @Test
    public void vocabularyVersionOfTheLanguage() throws Exception {
        MLVocabularyVersion version = Tasks.await(analyzer.getVocabularyVersion());
        assertEquals(TextEmbeddingServer.DIMENSION, version.getDictionaryDimension());
    }

    /**
     * The steps share state and run in sequence. Each step changes one thing (the language, the
     * count, the token, the URLs or connectivity) and expects the given return code.
     */
    @Test
    public void errorsFailTheTask() throws Exception {
        assertFails("1002", MLTextEmbeddingAnalyzer.create(new MLTextEmbeddingSetting.Factory().setLanguage("fr")
            .create()).analyseWordVector("pomme"));
        assertFails("1001", analyzer.analyseSimilarWords("apple", 0));
        // Sets a different access token on the running instance for the similarity call.
        MLApplication.getInstance().setAccessToken("stolen");
        assertFails("1003", analyzer.analyseWordsSimilarity("apple", "pear"));
        // A path under the server that it does not serve.
        useUrls(server.getUrl() + "missing/");
        assertFails("20404", analyzer.analyseSentenceVector("I like apples"));
        // A URL with no listener, so no HTTP status comes back.
        useUrls(deadUrl());
        assertFails("-999", analyzer.analyseSentencesSimilarity("I like apples", "apples"));
        // An empty URL list.
        useUrls();
        assertFails("10001", analyzer.getVocabularyVersion());
        useUrls(server.getUrl());
        // The valid URL is restored first, so only connectivity differs. Clearing the active
        // network info through the Robolectric shadow leaves the device with no active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFails("30001", analyzer.analyseWordVectorBatch(Collections.singleton("apple")));
    }

    /**
     * The manager is created while no URLs are configured and the URLs are set afterwards. The
     * request succeeding shows the URLs are looked up when it is sent.
     */
    @Test
    public void aManagerMadeWithoutUrlsSendsOnceTheyResolve() {
        useUrls();
        HttpManager manager = new HttpManager(null);
        useUrls(server.getUrl());
        Word2VectorReq request = new Word2VectorReq();
        request.setWord("apple");
        request.setLanguage(MLTextEmbeddingSetting.LANGUAGE_EN);
        assertEquals(TextEmbeddingServer.DIMENSION, manager.requestWordVector(request).getData().length);
    }

    @Test
    public void urlFallbackTakesTheFirstAnswerElseTheLastStatus() throws Exception {
        // The dead URL comes first, so the answer must come from the second URL. In the second
        // case the missing path answers with an error status and the dead URL gives no answer, and
        // the code expected comes from that status.
        useUrls(deadUrl(), server.getUrl());
        assertEquals(3, Tasks.await(analyzer.analyseSimilarWords("pear", 3)).size());
        useUrls(server.getUrl() + "missing/", deadUrl());
        assertFails("20404", analyzer.analyseWordVector("pear"));
    }

    @Test
    public void unauthorizedWithoutABodyGivesTheStatus() throws Exception {
        // An empty token is expected to give the status-derived code 20401.
        MLApplication.getInstance().setAccessToken("");
        assertFails("20401", analyzer.analyseWordVector("pear"));
    }

    /**
     * Adds MAX_BATCH + 1 words, word0 through wordMAX_BATCH, in insertion order.
     */
    @Test
    public void batchAnswerShorterThanTheWordsLeavesTheLastOut() throws Exception {
        Set<String> words = new LinkedHashSet<>();
        for (int i = 0; i <= TextEmbeddingServer.MAX_BATCH; i++) {
            words.add("word" + i);
        }
        Map<String, Float[]> vectors = Tasks.await(analyzer.analyseWordVectorBatch(words));
        // Only MAX_BATCH entries come back, and the last word added is the one missing.
        assertEquals(TextEmbeddingServer.MAX_BATCH, vectors.size());
        assertFalse(vectors.containsKey("word" + TextEmbeddingServer.MAX_BATCH));
        // The kept entries stay paired with the right word: word0's batch vector equals its
        // single-word vector.
        assertArrayEquals(Tasks.await(analyzer.analyseWordVector("word0")), vectors.get("word0"));
    }
}
