/*
 * Deserializes a JSON object of string pairs into a map through the injected Jackson mapper;
 * malformed JSON ends in a subclass of IOException.
 */
package com.huawei.texttospeech.frontend.services.parser;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Reads a JSON object of strings to strings.
 */
public class StringToStringParser {
    private final ObjectMapper mapper;

    public StringToStringParser(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public Map<String, String> getMapFromFile(InputStream stream) throws IOException {
        return mapper.readValue(stream, new TypeReference<Map<String, String>>() { });
    }
}
