package com.huawei.tts.voicesynthesizer.services;

/**
 * Splits a word into its phonemes.
 */
public interface PhonemesExtractor {
    String[] extract(String word);
}
