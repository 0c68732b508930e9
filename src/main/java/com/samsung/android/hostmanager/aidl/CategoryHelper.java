/*
 * Reads a text asset whole, decodes it as UTF-8 and splits it on commas into a list of entries.
 * getCategoryListInfo calls getVersionFromAssets, which opens the asset and hands the stream to
 * convertStreamToString. Open and read failures are logged and become an empty string instead of
 * being thrown.
 */
package com.samsung.android.hostmanager.aidl;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

public class CategoryHelper {

    private static final String TAG = CategoryHelper.class.getSimpleName();
    public static List<String> getCategoryListInfo(Context context, String assetCategoryXMLFile) {
        String str = getVersionFromAssets(context, assetCategoryXMLFile);
        Log.d(TAG,"getCategoryListInfo - str :" + str);
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries. split
        // drops trailing empty entries and trims nothing: "a, b," becomes "a" and " b", while an
        // empty string yields one empty entry.
        List<String> result = Arrays.asList(str.split(","));
        for (int i=0;i<result.size();i++) {
            Log.d(TAG,"getCategoryListInfo - result["+i+"] : " + result.get(i));
        }

        return result;
    }

    /**
     * Returns an empty string when context is null or the asset cannot be opened or read. The file
     * is only read as text; it is never parsed as XML.
     */
    private static String getVersionFromAssets(Context context, String assetCategoryXMLFile) {
        Log.d(TAG, "getVersionFromAssets() context: " + context);
        String str = "";
        if (context == null) {
            return str;
        }
        AssetManager mgr = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream =  mgr.open(assetCategoryXMLFile);
            str = convertStreamToString(inputStream);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return str;
    }

    private static String convertStreamToString(InputStream is) {
        if (is == null) {
            return null;
        }
        String str = null;
        int k;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Reads one byte at a time until the end of the stream; after an IOException the bytes
            // already read are still decoded below.
            for (k = is.read(); k != -1; k = is.read()) {
                bos.write(k);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        try {
            // Decodes all collected bytes at once, so multi-byte UTF-8 characters split across
            // reads still come out whole.
            str = bos.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (str == null) {
            try {
                str = bos.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (str != null) {
                return str;
            }
        } else {
            return str;
        }
        return null;
    }
}
