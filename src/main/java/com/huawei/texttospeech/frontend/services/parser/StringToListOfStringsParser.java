package com.huawei.texttospeech.frontend.services.parser;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON object of strings to lists of strings, such as a currency symbol to its unit words.
 */
public class StringToListOfStringsParser {
    private final ObjectMapper mapper;

    public StringToListOfStringsParser(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public Map<String, List<String>> getUnitMapFromFile(InputStream stream) throws IOException {
        return mapper.readValue(stream, new TypeReference<Map<String, List<String>>>() { });
    }
}
