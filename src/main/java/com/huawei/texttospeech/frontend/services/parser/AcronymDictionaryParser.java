/*
 * Turns a UTF-8 text stream into a list of trimmed, non-empty lines. readLines does the reading
 * and trimming, and the shortenings parser shares it, splitting each line instead of filtering.
 */
package com.huawei.texttospeech.frontend.services.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a plain-text list of acronyms, one a line; blank lines are skipped.
 */
public class AcronymDictionaryParser {
    public List<String> parseAcronymFile(InputStream stream) throws IOException {
        List<String> acronyms = new ArrayList<>();
        for (String line : readLines(stream)) {
            // Lines arrive trimmed, so a line of only spaces counts as empty and is dropped;
            // duplicate lines are kept.
            if (!line.isEmpty()) {
                acronyms.add(line);
            }
        }
        return acronyms;
    }

    static List<String> readLines(InputStream stream) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.add(line.trim());
        }
        return lines;
    }
}
