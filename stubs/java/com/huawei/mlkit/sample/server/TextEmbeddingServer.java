/*
 * Each request runs through handle, which answers 404 off the v1/nlp/ path or for a method other
 * than POST, 401 with no body when no bearer token is given and 401 with retCode 1003 for a wrong
 * one, and 400 with 1001 for a body that is not a JSON object. Otherwise answer picks the
 * operation by the rest of the path, looks up the vocabulary that the constructor loaded for the
 * request's language (1002 if none), and wraps the result with retCode 0, or 1001 when a parameter
 * is missing or the operation is unknown.
 */
package com.huawei.mlkit.sample.server;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * Stand-in for the text embedding cloud service: an HTTP server on 127.0.0.1 answering the seven
 * v1/nlp/ paths. A word's vector is built from its hashed character 2- and 3-grams, normalised; a
 * sentence's is the mean of its words'; similar words are the nearest of the vocabulary that it
 * ships (stubs/assets/textembedding/vocabulary_LANGUAGE.txt), which also gives the dictionary version.
 */
public final class TextEmbeddingServer implements AutoCloseable {
    /** The dimension of every vector. */
    public static final int DIMENSION = 128;

    /** A batch answers its first MAX_BATCH words only. */
    public static final int MAX_BATCH = 16;

    private static final String[] LANGUAGES = {"en", "zh"};

    /** A Han character is a word of its own; other words are runs of letters, digits and apostrophes. */
    private static final Pattern WORD = Pattern.compile("\\p{IsHan}|[\\p{L}\\p{N}'&&[^\\p{IsHan}]]+");

    private final Gson gson = new Gson();

    private final Map<String, List<String>> vocabularies = new HashMap<>();

    private final String token;

    private final HttpServer server;

    /**
     * Starts the server on a free port of 127.0.0.1. It accepts requests bearing this token only.
     */
    public TextEmbeddingServer(Context context, String token) throws IOException {
        this.token = token;
        for (String language : LANGUAGES) {
            List<String> words = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("textembedding/vocabulary_" + language + ".txt"), StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (!line.trim().isEmpty()) {
                        words.add(line.trim());
                    }
                }
            }
            vocabularies.put(language, words);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                TextEmbeddingServer.this.handle(exchange);
            }
        });
        server.start();
    }

    /** The URL to put in the setting's service-URL list. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith("/v1/nlp/") || !"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, null);
                return;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String bearer = authorization == null || !authorization.startsWith("Bearer") ? ""
                : authorization.substring("Bearer".length()).trim();
            if (bearer.isEmpty()) {
                // no credentials at all: a bare challenge
                exchange.getResponseHeaders().add("WWW-Authenticate", "Bearer");
                send(exchange, 401, null);
                return;
            }
            if (!bearer.equals(token)) {
                send(exchange, 401, answer("1003", "invalid token", null));
                return;
            }
            JsonObject request;
            try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                request = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (RuntimeException e) {
                send(exchange, 400, answer("1001", "the body is not a JSON object", null));
                return;
            }
            send(exchange, 200, answer(request, path.substring("/v1/nlp/".length())));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(JsonObject request, String operation) {
        String language = string(request, "language");
        List<String> vocabulary = vocabularies.get(language);
        if (vocabulary == null) {
            return answer("1002", "language " + language + " is not supported", null);
        }
        Object data;
        switch (operation) {
            case "word2Vector":
                data = wordVector(string(request, "word"));
                break;
            case "word2VectorBatch":
                data = wordVectors(request);
                break;
            case "sentence2Vector":
                data = sentenceVector(string(request, "sentence"));
                break;
            case "wordCosineSimilarity":
                data = cosine(wordVector(string(request, "firstWord")), wordVector(string(request, "secondWord")));
                break;
            case "sentenceCosineSimilarity":
                data = cosine(sentenceVector(string(request, "firstSentence")),
                    sentenceVector(string(request, "secondSentence")));
                break;
            case "wordTopKSimilarity":
                data = nearest(vocabulary, string(request, "word"), request.has("number") ? request.get("number").getAsInt() : 0);
                break;
            case "dictionaryVersionInformation":
                data = version(vocabulary);
                break;
            default:
                return answer("1001", "unknown operation " + operation, null);
        }
        return data == null ? answer("1001", "a parameter is missing or invalid", null) : answer("0", "success", data);
    }

    private List<float[]> wordVectors(JsonObject request) {
        if (!request.has("words") || !request.get("words").isJsonArray()) {
            return null;
        }
        List<float[]> vectors = new ArrayList<>();
        for (JsonElement word : request.getAsJsonArray("words")) {
            float[] vector = wordVector(word.isJsonPrimitive() ? word.getAsString() : null);
            if (vector == null) {
                return null;
            }
            if (vectors.size() < MAX_BATCH) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    /** The hashed character 2- and 3-grams of the word between boundary marks, normalised; null for no word. */
    private static float[] wordVector(String word) {
        if (word == null || word.trim().isEmpty()) {
            return null;
        }
        String marked = "<" + word.trim().toLowerCase(Locale.ROOT) + ">";
        float[] vector = new float[DIMENSION];
        for (int n = 2; n <= 3; n++) {
            for (int i = 0; i + n <= marked.length(); i++) {
                int hash = marked.substring(i, i + n).hashCode();
                hash = (hash ^ (hash >>> 16)) * 0x85EBCA6B;
                hash = (hash ^ (hash >>> 13)) * 0xC2B2AE35;
                hash ^= hash >>> 16;
                vector[Math.floorMod(hash, DIMENSION)] += (hash >>> 31) == 0 ? 1 : -1;
            }
        }
        double norm = Math.sqrt(dot(vector, vector));
        for (int i = 0; i < DIMENSION; i++) {
            vector[i] = norm == 0 ? 0 : (float) (vector[i] / norm);
        }
        return vector;
    }

    /** The mean of the sentence's word vectors; null for a sentence without words. */
    private static float[] sentenceVector(String sentence) {
        if (sentence == null) {
            return null;
        }
        float[] sum = new float[DIMENSION];
        int count = 0;
        for (Matcher matcher = WORD.matcher(sentence); matcher.find(); count++) {
            float[] vector = wordVector(matcher.group());
            for (int i = 0; i < DIMENSION; i++) {
                sum[i] += vector[i];
            }
        }
        for (int i = 0; i < DIMENSION; i++) {
            sum[i] /= Math.max(count, 1);
        }
        return count == 0 ? null : sum;
    }

    /** Up to number words of the vocabulary, nearest first, the word itself left out. */
    private static List<String> nearest(List<String> vocabulary, String word, int number) {
        float[] vector = wordVector(word);
        if (vector == null || number < 1) {
            return null;
        }
        final Map<String, Float> similarities = new LinkedHashMap<>();
        for (String other : vocabulary) {
            if (!other.equalsIgnoreCase(word.trim())) {
                similarities.put(other, cosine(vector, wordVector(other)));
            }
        }
        List<String> words = new ArrayList<>(similarities.keySet());
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                return Float.compare(similarities.get(second), similarities.get(first));
            }
        });
        return words.subList(0, Math.min(number, words.size()));
    }

    /** The version number is the CRC-32 of the vocabulary's words. */
    private static Map<String, Object> version(List<String> vocabulary) {
        CRC32 crc = new CRC32();
        crc.update(String.join("\n", vocabulary).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("versionNo", String.format(Locale.ROOT, "%08x", crc.getValue()));
        version.put("dictionaryDimension", DIMENSION);
        version.put("dictionarySize", vocabulary.size());
        return version;
    }

    private static Float cosine(float[] first, float[] second) {
        if (first == null || second == null) {
            return null;
        }
        double norms = Math.sqrt(dot(first, first) * dot(second, second));
        return norms == 0 ? 0f : (float) (dot(first, second) / norms);
    }

    private static double dot(float[] first, float[] second) {
        double sum = 0;
        for (int i = 0; i < first.length; i++) {
            sum += first[i] * second[i];
        }
        return sum;
    }

    private static String string(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private JsonObject answer(String retCode, String retMsg, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retCode", retCode);
        answer.addProperty("retMsg", retMsg);
        if (data != null) {
            answer.add("data", gson.toJsonTree(data));
        }
        return answer;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
