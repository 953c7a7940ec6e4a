package com.huawei.hms.mlsdk.textembedding;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter factory
 */
public class GsonConverterFactory extends Converter.Factory {
    /**
     * Rejecting null here means every converter made by this factory has a Gson to work with.
     */
    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    /**
     * create a default gson converterfactory
     *
     * @return an gson converterfactory
     */
    public static GsonConverterFactory createDefault() {
        return new GsonConverterFactory(new Gson());
    }

    /**
     * responsebody converter
     *
     * @param type        type
     * @param annotations annotations
     * @param retrofit    retrofit
     * @return responsebody converter
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Takes any type Retrofit asks for, so this factory accepts every response body type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    /**
     *  requestBodyConverter
     *
     * @param type               type
     * @param parameterAnnotations parameterAnnotations
     * @param methodAnnotations methodAnnotations
     * @param retrofit retrofit
     * @return requestbody converter
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
        Annotation[] methodAnnotations, Retrofit retrofit) {
        // Takes any type for request bodies as well, serialized with the same Gson instance.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
