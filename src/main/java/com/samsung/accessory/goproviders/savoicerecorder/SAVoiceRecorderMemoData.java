package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.util.Log;

import com.sec.android.app.voicenote.common.util.TextData;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The speech-to-text of a memo, kept in time order and saved beside the recording as a text file of
 * the same name (one line per entry, its first candidate).
 */
public class SAVoiceRecorderMemoData {
    private static final String TAG = "SAVoiceRecorderMemoData";
    private static final ArrayList<TextData> sTextData = new ArrayList<TextData>();

    public SAVoiceRecorderMemoData(Context context) {
    }

    public void initMemoData() {
        synchronized (sTextData) {
            sTextData.clear();
        }
    }

    public static void addSingleTextData(TextData data) {
        synchronized (sTextData) {
            sTextData.add(data);
        }
    }

    public static void sortCollections() {
        synchronized (sTextData) {
            Collections.sort(sTextData);
        }
    }

    /**
     * Writes the text next to the recording: "memo.m4a" gets "memo.txt".
     */
    public void saveMemoData(String filePath) {
        final int dot = filePath.lastIndexOf('.');
        final String textPath = (dot > filePath.lastIndexOf('/') ? filePath.substring(0, dot) : filePath) + ".txt";
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(textPath), StandardCharsets.UTF_8)) {
            synchronized (sTextData) {
                for (int i = 0; i < sTextData.size(); i++) {
                    if (i > 0) {
                        writer.write('\n');
                    }
                    final String text = sTextData.get(i).mText[0];
                    writer.write(text == null ? "" : text);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "saveMemoData : " + e);
        }
    }
}
