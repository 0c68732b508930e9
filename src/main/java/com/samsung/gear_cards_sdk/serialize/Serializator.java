/*
 * Saves a card collection as Gson JSON in a file named after the category, through FileWriter, and
 * loads it back as a list of cards.
 */
package com.samsung.gear_cards_sdk.serialize;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.samsung.gear_cards_sdk.model.GearCard;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Responsible for serializing/deserialize cards collection.
 */
public class Serializator implements ISerializator {
    private final static String TAG = "GearCards_SDK:" + Serializator.class.getSimpleName();

    private FileWriter mFileWriter;

    public Serializator(FileWriter fileWriter) {
        mFileWriter = fileWriter;
    }

    @Override
    public boolean save(Collection<GearCard> cards, String category) {
        Log.d(TAG, "save [" + cards + "] to [" + category + "]");

        String json = toJson(cards);
        return mFileWriter.writeToFile(category, json);
    }

    @Override
    public Collection<GearCard> load(String category) {
        // An empty string, whether from a missing file or a read error, yields null rather than an
        // empty collection.
        String json = mFileWriter.readFromFile(category);
        Collection<GearCard> cards = null;
        if(!TextUtils.isEmpty(json)) {
            // Cards come back with id, priority and visibility; cardView is transient and so is
            // never written.
            cards = fromJson(GearCard[].class, json);
        }

        return cards;
    }

    private String toJson(Collection<GearCard> cards) {
        Gson gson = new Gson();
        String json = gson.toJson(cards);
        Log.d(TAG, "toJson [" + json + "]");
        return json;
    }

    private <T> List<T> fromJson (Class<T[]> clazz, String json) {
        Gson g = new Gson();
        T[] arr = g.fromJson(json, clazz);
        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
        // remove cards.
        return Arrays.asList(arr);
    }
}
