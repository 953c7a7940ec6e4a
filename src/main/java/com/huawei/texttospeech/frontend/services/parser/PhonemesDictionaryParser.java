/*
 * Deserializes a JSON object into a map from each key to its string value with the injected
 * Jackson mapper; malformed JSON fails with a subclass of IOException.
 */
package com.huawei.texttospeech.frontend.services.parser;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Reads a JSON object of letters to their phonemes.
 */
public class PhonemesDictionaryParser {
    private final ObjectMapper mapper;

    public PhonemesDictionaryParser(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public Map<String, String> getPhonemesMapFromFile(InputStream stream) throws IOException {
        return mapper.readValue(stream, new TypeReference<Map<String, String>>() { });
    }
}
