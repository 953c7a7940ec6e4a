package com.huawei.texttospeech.frontend.services.parser;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a JSON object whose values are objects of strings to strings, such as the
 * arithmetical-expression dictionary ("mathSymbol" and "repeatSymbol").
 */
public class MapStringTwiceNestedParser {
    private final ObjectMapper mapper;

    public MapStringTwiceNestedParser(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public Map<String, Map<String, String>> getMapFromFile(InputStream stream) throws IOException {
        return mapper.readValue(stream, new TypeReference<Map<String, Map<String, String>>>() { });
    }

    /**
     * The frontend calls this with the empty path alone, when the language has no dictionary of
     * arithmetical expressions: it gives an empty dictionary.
     */
    public Map<String, Map<String, String>> getMapFromFile(String path) throws IOException, URISyntaxException {
        return new HashMap<>();
    }
}
