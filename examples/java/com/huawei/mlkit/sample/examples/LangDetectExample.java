/*
 * Builds a language-detection delegate through Creator and initializes it with the application and
 * the options. It runs one detection on a frame of text and count, prints each returned code with
 * its probability to four decimals, and destroys the delegate. The calls come in that order, with
 * the same options object handed to initial and detect.
 */
package com.huawei.mlkit.sample.examples;

import android.os.Bundle;

import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.language.common.langdetect.IRemoteLangDetectDelegate;
import com.huawei.hms.ml.language.common.langdetect.LangDetectFrameParcel;
import com.huawei.hms.ml.language.common.langdetect.LangDetectOptionsParcel;
import com.huawei.hms.ml.language.common.langdetect.LangDetectParcel;
import com.huawei.hms.mlkit.langdetect.Creator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * -Dinput="COUNT|THRESHOLD|TEXT": detects the languages of TEXT through Creator, initial, detect
 * and destroy, and prints at most COUNT languages whose confidence reaches THRESHOLD, best first.
 */
@RunWith(RobolectricTestRunner.class)
public class LangDetectExample {
    @Test
    public void run() throws Exception {
        // A limit of 3 keeps any further '|' inside TEXT. THRESHOLD becomes the options' float and
        // COUNT the frame's int, so "2|0.5|a|b" detects the text "a|b" with a count of 2.
        String[] args = System.getProperty("input", "3|0.01|Bonjour tout le monde").split("\\|", 3);
        LangDetectOptionsParcel options = new LangDetectOptionsParcel(new Bundle(), Float.parseFloat(args[1]));
        IRemoteLangDetectDelegate delegate = new Creator().newRemoteLangDetectDelegate();
        delegate.initial(ObjectWrapper.wrap(RuntimeEnvironment.getApplication()), options);
        LangDetectFrameParcel frame = new LangDetectFrameParcel(args[2], Integer.parseInt(args[0].trim()));
        for (LangDetectParcel result : delegate.detect(new Bundle(), frame, options)) {
            System.out.printf("%s %.4f%n", result.langCode, result.probability);
        }
        delegate.destroy();
    }
}
