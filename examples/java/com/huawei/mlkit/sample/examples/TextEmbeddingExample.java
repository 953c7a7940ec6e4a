/*
 * Starts a local text-embedding server, initializes MLApplication with a setting whose only
 * service URL is that server, and creates an analyzer for the given language. The operation named
 * in the first field picks one analyzer call, whose Task is awaited and printed through format. A
 * failure is unwrapped and printed as the exception's code and message. The server closes when the
 * try block ends.
 */
package com.huawei.mlkit.sample.examples;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.hms.mlsdk.textembedding.MLTextEmbeddingAnalyzer;
import com.huawei.hms.mlsdk.textembedding.MLTextEmbeddingException;
import com.huawei.hms.mlsdk.textembedding.MLTextEmbeddingSetting;
import com.huawei.hms.mlsdk.textembedding.MLVocabularyVersion;
import com.huawei.mlkit.sample.server.TextEmbeddingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * -Dinput="OPERATION|LANGUAGE|ARGUMENTS...", fields split at '|':
 * wordVector|en|WORD, wordVectorBatch|en|WORD|WORD..., sentenceVector|en|SENTENCE,
 * wordsSimilarity|en|WORD|WORD, sentencesSimilarity|en|SENTENCE|SENTENCE, similarWords|en|WORD|K,
 * vocabularyVersion|en. Starts the replacement service, points the app's setting at it and prints
 * the task's result or its exception.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEmbeddingExample {
    @Test
    public void run() throws Exception {
        // A limit of -1 keeps trailing empty fields, so "wordVector|en|" passes an empty word
        // rather than failing on a missing field.
        String[] args = System.getProperty("input", "wordVector|en|apple").split("\\|", -1);
        Context app = RuntimeEnvironment.getApplication();
        try (TextEmbeddingServer server = new TextEmbeddingServer(app, "example-key")) {
            MLApplication.initialize(app, new MLApplicationSetting.Factory().setAppId("example")
                .setApiKey("example-key").setPackageName(app.getPackageName()).setCertFingerprint("none")
                .setMLServiceUrls(Collections.singletonList(server.getUrl())).create());
            MLTextEmbeddingAnalyzer analyzer = MLTextEmbeddingAnalyzer.create(
                new MLTextEmbeddingSetting.Factory().setLanguage(args[1]).create());
            try {
                // Tasks.await blocks until the task completes and wraps its failure in an
                // ExecutionException.
                System.out.println(format(Tasks.await(call(analyzer, args))));
            } catch (ExecutionException e) {
                MLTextEmbeddingException error = (MLTextEmbeddingException) e.getCause();
                System.out.println("MLTextEmbeddingException " + error.getErrCode() + ": " + error.getMessage());
            }
        }
    }

    /**
     * Maps the operation name to one analyzer call, with args[2] onward as its arguments. Too few
     * fields fails with ArrayIndexOutOfBoundsException before any call is made.
     */
    private static Task<?> call(MLTextEmbeddingAnalyzer analyzer, String[] args) {
        switch (args[0]) {
            case "wordVector":
                return analyzer.analyseWordVector(args[2]);
            case "wordVectorBatch":
                // Every field from the third on is a word. The LinkedHashSet drops repeats but
                // keeps first-seen order, so "a|b|a" sends {a, b}.
                return analyzer.analyseWordVectorBatch(new LinkedHashSet<>(Arrays.asList(args).subList(2, args.length)));
            case "sentenceVector":
                return analyzer.analyseSentenceVector(args[2]);
            case "wordsSimilarity":
                return analyzer.analyseWordsSimilarity(args[2], args[3]);
            case "sentencesSimilarity":
                return analyzer.analyseSentencesSimilarity(args[2], args[3]);
            case "similarWords":
                // K must parse as an int.
                return analyzer.analyseSimilarWords(args[2], Integer.parseInt(args[3]));
            case "vocabularyVersion":
                return analyzer.getVocabularyVersion();
            default:
                // Thrown before anything is sent, so an unknown name never reaches the server.
                throw new IllegalArgumentException("unknown operation " + args[0]);
        }
    }

    /**
     * Turns an awaited result into text. Float arrays, maps and the vocabulary version get their
     * own layout; anything else, null included, goes through String.valueOf.
     */
    private static String format(Object result) {
        if (result instanceof Float[]) {
            return Arrays.toString((Float[]) result);
        }
        if (result instanceof Map) {
            StringBuilder lines = new StringBuilder();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) result).entrySet()) {
                // Values are formatted recursively, so a map of word to vector prints one "word:
                // [...]" line per entry, in the map's iteration order.
                lines.append(entry.getKey()).append(": ").append(format(entry.getValue())).append('\n');
            }
            // trim drops the final newline, and an empty map gives "".
            return lines.toString().trim();
        }
        if (result instanceof MLVocabularyVersion) {
            MLVocabularyVersion version = (MLVocabularyVersion) result;
            return "version " + version.getVersionNo() + ", dimension " + version.getDictionaryDimension()
                + ", size " + version.getDictionarySize();
        }
        return String.valueOf(result);
    }
}
