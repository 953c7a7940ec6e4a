package com.huawei.tts.voicesynthesizer.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Reads a JSON object of strings to integers, such as a character-to-id table.
 */
public class StringToIntegerParser {
    private final ObjectMapper mapper;

    public StringToIntegerParser(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public Map<String, Integer> getMapFromFile(InputStream stream) throws IOException {
        return mapper.readValue(stream, new TypeReference<Map<String, Integer>>() { });
    }
}
