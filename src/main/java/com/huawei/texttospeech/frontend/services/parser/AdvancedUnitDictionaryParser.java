package com.huawei.texttospeech.frontend.services.parser;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON unit dictionary: a unit to its forms (such as "singular", "plural") to their words.
 */
public class AdvancedUnitDictionaryParser {
    private final ObjectMapper mapper;

    public AdvancedUnitDictionaryParser(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public Map<String, Map<String, List<String>>> getAdvancedUnitMapFromFile(InputStream stream) throws IOException {
        return mapper.readValue(stream, new TypeReference<Map<String, Map<String, List<String>>>>() { });
    }
}
