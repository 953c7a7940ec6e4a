/*
 * Checks FastTextModel against fixed reference outputs. Models using full softmax, hierarchical
 * softmax and quantized input are each asked for their top languages. The hash and input-id tests
 * pin down how text becomes feature ids. Models load by a path relative to the module root.
 */
package com.huawei.hms.langdetect.model.inference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** The shipped models against the answers of Debian's fasttext 0.9.2 (predict-prob). */
public class FastTextModelTest {
    private static final String DIR = "src/main/assets/model/";

    /**
     * Expected values alternate between a language and its probability, so half their count is the
     * number of results; results are compared in order, within the given tolerance.
     */
    private static void assertResults(List<LangResult> results, float delta, Object... expected) {
        assertEquals(expected.length / 2, results.size());
        for (int i = 0; i < results.size(); i++) {
            assertEquals(expected[2 * i], results.get(i).getLanguage());
            assertEquals((Float) expected[2 * i + 1], results.get(i).getProbability(), delta);
        }
    }

    private static int hash(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return FastTextModel.hash(bytes, 0, bytes.length);
    }

    @Test
    public void softmaxGivesFastTextsProbabilities() throws Exception {
        assertResults(new FastTextModel(DIR + "model_cjk.bin").predict("私は日本語を勉強しています", 3), 1e-4f,
                "ja", 0.993377f, "ko", 0.00524887f, "zh", 0.0014041f);
    }

    @Test
    public void hierarchicalSoftmaxScoresBranchesWithTheSigmoid() throws Exception {
        FastTextModel model = new FastTextModel(DIR + "model_no_cjk.bin");
        // Confirms the model really uses this loss before its results are checked; the tolerance
        // here is fifty times that of the other tests.
        assertEquals(ModelConfig.Type.HIRARCHICAL_SOFTMAX, model.data.config.loss);
        assertResults(model.predict("Bonjour tout le monde", 2), 5e-3f, "fr", 0.942592f, "en", 0.0506283f);
    }

    @Test
    public void quantizedInputWithNormScalesGivesFastTextsProbabilities() throws Exception {
        FastTextModel model = new FastTextModel(DIR + "model_id_ms.bin");
        // Guards that the model is quantized and has scales, so the prediction below runs down
        // that path.
        assertTrue(model.data.quantized && model.data.inputLayer.hasScales);
        assertResults(model.predict("Saya tidak boleh datang", 2), 1e-4f, "ms", 0.982624f, "id", 0.0173964f);
    }

    @Test
    public void hashIsFnv1aOverSignedBytes() {
        assertEquals(0x811c9dc5, hash(""));
        assertEquals(0xe40c292c, hash("a"));
        // "é" is two UTF-8 bytes above 0x7F, so it is the only input here whose bytes are negative
        // as Java bytes.
        assertEquals(0x3cfa68c1, hash("é"));
    }

    @Test
    public void inputIdsHoldCharacterAndWordNgrams() throws Exception {
        // minn 1, maxn 3: <가, <가>, 가, 가> (no single-byte edge n-grams), then </s>
        assertEquals(5, new FastTextModel(DIR + "model_cjk.bin").inputIds("가").size());
        // minn 2, maxn 4: <a, <ab, <ab>, ab, ab>, b>, then </s> and the word bigrams
        FastTextModel model = new FastTextModel(DIR + "model_no_cjk.bin");
        assertEquals(8, model.inputIds("ab").size());
        // Two words of six n-grams each, one </s> and two word bigrams add up to 15, so the
        // leading space, the tab and the trailing space yield no empty words.
        assertEquals(15, model.inputIds(" ab\tab ").size());
    }
}
