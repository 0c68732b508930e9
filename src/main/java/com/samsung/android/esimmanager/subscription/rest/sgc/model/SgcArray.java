/*
 * Turns a JSON array of objects with index, name and value into a name-to-value map. The
 * deserializer that createGson registers parses the array with a plain Gson, drops entries whose
 * index is missing or whose name or value is empty, and keeps the rest; asMap then folds them into
 * a map. A parse failure is logged and yields an empty list, so an SgcArray is still built instead
 * of an exception being thrown.
 */
package com.samsung.android.esimmanager.subscription.rest.sgc.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SgcArray {
    private List<IndexNameValue> sgcArray;

    /**
     * Entries are put in list order, so a later duplicate name wins: entries (1, "a", "x") and (2,
     * "a", "y") give {a=y}. A null or empty list returns an immutable empty map, so callers must
     * not add to the result.
     */
    public Map<String, String> asMap() {
        Map<String, String> result;
        if (sgcArray != null && !sgcArray.isEmpty()) {
            result = new HashMap<>();
            for (IndexNameValue elem: sgcArray) {
                result.put(elem.name, elem.value);
            }
        } else {
            result = Collections.emptyMap();
        }
        return result;
    }

    public static Gson createGson() {
        return new GsonBuilder().
            registerTypeAdapter(SgcArray.class, createJsonDeserializer()).
            create();
    }

    public static JsonDeserializer<SgcArray> createJsonDeserializer() {
        return new JsonDeserializer<SgcArray>() {
            @Override public SgcArray deserialize(JsonElement json, Type typeOfT,
                                                     JsonDeserializationContext context) throws JsonParseException {
                SgcArray result;
                if (json == null) {
                    result = null;
                } else {
                    List<IndexNameValue> subList;
                    try {
                        // Any parse error, for example when the element is an object instead of an
                        // array, falls back to an empty list.
                        subList = new Gson().fromJson(json, new TypeToken<List<IndexNameValue>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        SubsLog.e("json syntax exception: " + json);
                        subList = Collections.emptyList();
                    }
                    // Removing through the iterator lets entries be dropped while walking the list
                    // without a ConcurrentModificationException; for example, an entry with index
                    // 2, name "port" and value "" is removed.
                    Iterator<IndexNameValue> elems = subList.iterator();
                    while (elems.hasNext()) {
                        IndexNameValue elem = elems.next();
                        if (elem.index == null ||
                            TextUtils.isEmpty(elem.name) ||
                            TextUtils.isEmpty(elem.value)) {
                            elems.remove();
                        }
                    }
                    result = new SgcArray();
                    result.sgcArray = subList;
                }
                return result;
            }
        };
    }

    /**
     * Filled by field name from each array element; index is only used for the presence check in
     * the deserializer.
     */
    static class IndexNameValue {
        Integer index;
        String name;
        String value;
    }
}
