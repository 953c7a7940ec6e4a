package com.huawei.texttospeech.frontend.services.parser;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.tts.voicesynthesizer.utils.StringToIntegerParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reads a JSON object of regular expressions to integers, such as a month's pattern to its
 * number, compiling the patterns in the file's order.
 */
public class PatternToIntParser {
    private final StringToIntegerParser parser;

    public PatternToIntParser(ObjectMapper mapper) {
        parser = new StringToIntegerParser(mapper);
    }

    public Map<Pattern, Integer> getMapFromFile(InputStream stream) throws IOException {
        Map<Pattern, Integer> patterns = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : parser.getMapFromFile(stream).entrySet()) {
            patterns.put(Pattern.compile(entry.getKey()), entry.getValue());
        }
        return patterns;
    }
}
