/*
 * Parses a JSON response body into T with the given Gson settings and type adapter. The body is
 * closed whether or not parsing succeeds.
 */
package com.huawei.hms.mlsdk.textembedding;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Reads a JSON response body with the factory's Gson.
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;

    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // Reads the body as characters through a Gson reader.
            return adapter.read(gson.newJsonReader(value.charStream()));
        } finally {
            // Closes the body even if the adapter throws, so the connection is released.
            value.close();
        }
    }
}
