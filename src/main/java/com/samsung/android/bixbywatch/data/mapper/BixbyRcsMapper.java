package com.samsung.android.bixbywatch.data.mapper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.samsung.android.bixbywatch.entity.AuthResult;

/**
 * Turns the watch's answers into entities: JSON fields map to entity fields by name.
 */
public class BixbyRcsMapper {
    private static final Gson GSON = new Gson();

    private BixbyRcsMapper() {
    }

    /** Null when the data does not fit the type. */
    public static <T> T transform(DataObject dataObject, Class<T> type) {
        try {
            return GSON.fromJson(dataObject.getData().toString(), type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static AuthResult transformAuthResult(DataObject dataObject) {
        String authCode = dataObject.getData().optString("auth_code", "");
        return new AuthResult(!authCode.isEmpty(), authCode);
    }
}
