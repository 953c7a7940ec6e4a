package com.huawei.texttospeech.frontend.services.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads plain-text lines "shortening expansion", e.g. "Dr. doctor"; the shortening ends at the
 * first space. Lines with no space are skipped.
 */
public class ShorteningsDictionaryParser {
    public Map<String, String> parseShorteningsFile(InputStream stream) throws IOException {
        Map<String, String> shortenings = new HashMap<>();
        for (String line : AcronymDictionaryParser.readLines(stream)) {
            int space = line.indexOf(' ');
            if (space > 0) {
                shortenings.put(line.substring(0, space), line.substring(space + 1).trim());
            }
        }
        return shortenings;
    }
}
