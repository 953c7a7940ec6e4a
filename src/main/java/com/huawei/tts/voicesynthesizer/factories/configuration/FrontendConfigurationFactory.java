/*
 * Declares what one language's frontend provides: a phoneme splitter, a text normalizer and the
 * configuration of loaded dictionaries.
 */
package com.huawei.tts.voicesynthesizer.factories.configuration;

import com.huawei.texttospeech.frontend.services.normalizers.Normalizer;
import com.huawei.tts.voicesynthesizer.configuration.TextPreprocessorConfiguration;
import com.huawei.tts.voicesynthesizer.services.PhonemesExtractor;

/**
 * Makes the frontend's parts for one language.
 */
public interface FrontendConfigurationFactory {
    PhonemesExtractor createPhonemesExtractor();

    /**
     * The English factory builds its normalizer from a fresh createConfiguration result.
     */
    Normalizer createNormalizer();

    TextPreprocessorConfiguration createConfiguration();
}
