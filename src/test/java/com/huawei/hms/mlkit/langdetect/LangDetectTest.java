/*
 * Drives the language-detection delegate end to end under Robolectric. initial loads the models
 * with a probability threshold, detect returns ranked language codes, and destroy releases the
 * models and reports a timer. Each test gets a fresh delegate from Creator and destroys it
 * afterwards, so the rule that initial runs once applies per test.
 */
package com.huawei.hms.mlkit.langdetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.language.common.langdetect.IRemoteLangDetectDelegate;
import com.huawei.hms.ml.language.common.langdetect.LangDetectFrameParcel;
import com.huawei.hms.ml.language.common.langdetect.LangDetectOptionsParcel;
import com.huawei.hms.ml.language.common.langdetect.LangDetectParcel;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LangDetectTest {
    private final IRemoteLangDetectDelegate delegate;

    public LangDetectTest() throws Exception {
        delegate = new Creator().newRemoteLangDetectDelegate();
    }

    /**
     * Returns a status code: 0 on the first call, and -1 while the delegate is already
     * initialized, as the last test checks.
     */
    private int initial() throws Exception {
        return delegate.initial(ObjectWrapper.wrap(RuntimeEnvironment.getApplication()),
                new LangDetectOptionsParcel(new Bundle(), 0.01f));
    }

    /**
     * The frame carries the text and the maximum number of results; the options carry no bundle,
     * only the threshold.
     */
    private List<LangDetectParcel> detect(String text, int count, float threshold) throws Exception {
        return delegate.detect(new Bundle(), new LangDetectFrameParcel(text, count),
                new LangDetectOptionsParcel(null, threshold));
    }

    private String best(String text) throws Exception {
        // Takes the top-ranked result; an empty list makes get(0) throw.
        return detect(text, 1, 0.01f).get(0).langCode;
    }

    /**
     * Arguments come in pairs: the expected language code, then the text.
     */
    private void assertBest(String... languageThenText) throws Exception {
        for (int i = 0; i < languageThenText.length; i += 2) {
            assertEquals(languageThenText[i], best(languageThenText[i + 1]));
        }
    }

    @After
    public void destroy() throws Exception {
        delegate.destroy();
    }

    @Test
    public void detectsTheLanguageOfEachText() throws Exception {
        assertEquals(0, initial());
        assertBest("en", "I love reading books in the garden", "fr", "Bonjour tout le monde",
                "de", "Guten Morgen, wie geht es Ihnen?", "es", "Me gusta leer libros en el jardín",
                "zh", "我今天很高兴", "ja", "今日は雨が降っています", "ko", "안녕하세요 반갑습니다");
    }

    @Test
    public void resultsComeBestFirstWithinCountAndThreshold() throws Exception {
        initial();
        // Asks for up to nine results with a threshold of zero.
        List<LangDetectParcel> all = detect("Bonjour tout le monde", 9, 0f);
        assertEquals("fr", all.get(0).langCode);
        assertTrue(all.size() >= 2);
        for (int i = 0; i < all.size(); i++) {
            // Every result still exceeds 0.01, the value given to initial, and probabilities never
            // rise further down the list.
            assertTrue(all.get(i).probability > 0.01f);
            assertTrue(i == 0 || all.get(i).probability <= all.get(i - 1).probability);
        }
        // At a threshold of 0.5 only French remains; with a count of 1 the list is cut to one
        // result whatever the threshold.
        assertEquals(1, detect("Bonjour tout le monde", 9, 0.5f).size());
        assertEquals(1, detect("Bonjour tout le monde", 1, 0f).size());
    }

    @Test
    public void separatesIndonesianFromMalayAndTraditionalFromSimplifiedChinese() throws Exception {
        initial();
        assertBest("id", "Kapan kamu mau pulang?", "ms", "Saya mahu beli kereta baru",
                "zh-Hant", "我們今天很高興", "zh", "我们今天很高兴");
    }

    @Test
    public void initialOnceUntilDestroyAndNothingDetectedBefore() throws Exception {
        // Before initial, detect gives an empty list instead of throwing.
        assertTrue(detect("Bonjour tout le monde", 3, 0f).isEmpty());
        assertEquals(0, initial());
        assertEquals(-1, initial());
        // The timers are cleared first, so the check below proves that destroy itself reported the
        // timer.
        HianalyticsLogProvider.getInstance().reportedTimers.clear();
        delegate.destroy();
        assertTrue(HianalyticsLogProvider.getInstance().reportedTimers.contains("MLKitLangDetect"));
        // After destroy, detection is off again until initial succeeds anew.
        assertTrue(detect("Bonjour tout le monde", 3, 0f).isEmpty());
        assertEquals(0, initial());
        assertEquals("fr", best("Bonjour tout le monde"));
    }
}
