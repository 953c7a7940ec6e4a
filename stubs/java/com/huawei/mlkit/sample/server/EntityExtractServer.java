package com.huawei.mlkit.sample.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the cloud entity-extraction service: an HTTP server on 127.0.0.1 that answers
 * POST /v1/nlp/entityExtract ({text, lang}) with the entities it finds in an English text by
 * plain rules (e-mail addresses, URLs, dates, phone numbers, numbers, capitalised names).
 */
public final class EntityExtractServer implements Closeable {
    private static final String MONTH = "(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)[a-z]*\\.?";

    /** Entity types and their rules, in the order they claim text. */
    private static final String[] TYPES = {"email", "url", "date", "phone", "number", "name"};

    private static final Pattern[] RULES = {
        Pattern.compile("[\\w.+-]+@[\\w-]+(?:\\.[\\w-]+)+"),
        Pattern.compile("(?:https?://|www\\.)\\S*[\\w/]"),
        Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2}|\\d{1,2}/\\d{1,2}/\\d{2,4}|" + MONTH + " \\d{1,2}(?:, \\d{4})?|\\d{1,2} "
                + MONTH + "(?: \\d{4})?"),
        Pattern.compile("\\+?\\(?\\d[\\d ()-]{5,}\\d"),
        Pattern.compile("\\d+(?:[.,]\\d+)*"),
        Pattern.compile("[A-Z][a-z]+(?: [A-Z][a-z]+)*")
    };

    private final HttpServer server;
    private final String token;

    private EntityExtractServer(String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/nlp/entityExtract", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                EntityExtractServer.this.handle(exchange);
            }
        });
        server.start();
    }

    /**
     * Starts the server on a free port; requests must carry "Authorization: Bearer TOKEN".
     */
    public static EntityExtractServer start(String token) throws IOException {
        return new EntityExtractServer(token);
    }

    /** The base URL to put in the setting's service-URL list. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 401, retCode("001001"));
        } else {
            reply(exchange, 200, answer(body));
        }
    }

    /** 13003: incorrect parameter; 13007: language not handled. */
    private static JsonObject answer(String body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return retCode("13003");
        }
        JsonElement text = request.get("text");
        JsonElement lang = request.get("lang");
        if (text == null || !text.isJsonPrimitive()) {
            return retCode("13003");
        }
        if (lang == null || !"en".equals(lang.getAsString())) {
            return retCode("13007");
        }
        JsonObject data = new JsonObject();
        data.addProperty("resultCode", 0);
        data.add("result", extract(text.getAsString()));
        JsonObject response = retCode("0");
        response.add("data", data);
        return response;
    }

    /**
     * Each rule claims the text it matches, so later rules don't see it. A name loses the capitalised
     * word that starts a sentence, unless seenInSentence. Equal mentions of one type
     * make one entity with several [start, end) places, listed by first place.
     */
    static JsonArray extract(String text) {
        char[] free = text.toCharArray();
        List<int[]> spans = new ArrayList<>();
        for (int rule = 0; rule < RULES.length; rule++) {
            Matcher matcher = RULES[rule].matcher(new String(free));
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                if (TYPES[rule].equals("phone") && text.substring(start, end).replaceAll("\\D", "").length() < 7) {
                    continue;
                }
                if (TYPES[rule].equals("name") && startsSentence(text, start) && !seenInSentence(text, matcher.group())) {
                    int space = text.indexOf(' ', start);
                    if (space < 0 || space >= end) {
                        continue;
                    }
                    start = space + 1;
                }
                spans.add(new int[] {start, end, rule});
                Arrays.fill(free, start, end, '\u0000');
            }
        }
        Collections.sort(spans, new Comparator<int[]>() {
            @Override
            public int compare(int[] first, int[] second) {
                return Integer.compare(first[0], second[0]);
            }
        });
        Map<String, JsonObject> entities = new LinkedHashMap<>();
        for (int[] span : spans) {
            String entity = text.substring(span[0], span[1]);
            String key = TYPES[span[2]] + ":" + entity;
            JsonObject item = entities.get(key);
            if (item == null) {
                item = new JsonObject();
                item.addProperty("entity", entity);
                item.addProperty("type", TYPES[span[2]]);
                item.add("mention", new JsonArray());
                entities.put(key, item);
            }
            JsonArray place = new JsonArray();
            place.add(span[0]);
            place.add(span[1]);
            item.getAsJsonArray("mention").add(place);
        }
        JsonArray result = new JsonArray();
        for (JsonObject item : entities.values()) {
            result.add(item);
        }
        return result;
    }

    /** A capitalised run that also stands inside a sentence is a name even where a sentence starts with it. */
    private static boolean seenInSentence(String text, String run) {
        for (int at = text.indexOf(run); at >= 0; at = text.indexOf(run, at + 1)) {
            if (!startsSentence(text, at)) {
                return true;
            }
        }
        return false;
    }

    private static boolean startsSentence(String text, int start) {
        String before = text.substring(0, start).trim();
        return before.isEmpty() || ".!?".indexOf(before.charAt(before.length() - 1)) >= 0;
    }

    private static JsonObject retCode(String retCode) {
        JsonObject response = new JsonObject();
        response.addProperty("retCode", retCode);
        return response;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject response) throws IOException {
        byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
