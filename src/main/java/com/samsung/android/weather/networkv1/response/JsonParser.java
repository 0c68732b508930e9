package com.samsung.android.weather.networkv1.response;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.weather.common.slog.SLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses JSON into T. Callers make an anonymous subclass, e.g.
 * {@code new JsonParser<List<WNICommonLocalGSon>>() {}.fromJson(body)}, so the full type argument
 * stays readable at run time.
 */
public abstract class JsonParser<T> {
    private final Type mType;

    protected JsonParser() {
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * Returns null for null or malformed JSON.
     */
    public T fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, mType);
        } catch (JsonSyntaxException e) {
            SLog.e("", "fromJson : " + e.getLocalizedMessage());
            return null;
        }
    }
}
