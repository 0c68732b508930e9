/*
 * Helpers for a reminder data payload held as JSON text: getters that log and return null or 0
 * instead of throwing, a temp-file hand-off in the cache folder reminder_temp, and rewrites of the
 * payload's image paths and call-card numbers. writeRepDataToCache stores bytes and returns a
 * path. readJsonRepDataFromCache later takes that path, returns its text (decompressed when
 * gzipped) and deletes the file, removing the folder once it is empty. deleteOldCacheFile sweeps
 * files left unread for over ten minutes. The rewrite methods parse the text, edit it in place and
 * return it re-serialized.
 */
package com.samsung.accessory.saproviders.sareminder.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAJsonUtils {

    private static final String TAG = "SAJsonUtils";

    /**
     * Returns null rather than throwing when jsonString is not valid JSON, so callers must
     * null-check the result.
     */
    public static JSONObject createJsonObject(String jsonString) {
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            SALog.w(TAG, "getString: e : " + e.getMessage());
        }
        return null;
    }

    public static String getString(JSONObject obj, String name) {
        try {
            return obj.getString(name);
        } catch (JSONException e) {
            SALog.w(TAG, "getString: e : " + e.getMessage());
        }

        // Null stands for a missing key or a value getString cannot return; the failure is only
        // logged.
        return null;
    }

    public static String getString(String jsonString, String name) {
        try {
            // The whole string is parsed on every call, and a parse failure and a missing key both
            // end in null.
            return new JSONObject(jsonString).getString(name);
        } catch (JSONException e) {
            SALog.w(TAG, "getString: e : " + e.getMessage());
        }

        return null;
    }

    public static long getLong(JSONObject obj, String name) {
        try {
            return obj.getLong(name);
        } catch (JSONException e) {
            SALog.w(TAG, "getLong: e : " + e.getMessage());
        }

        // A missing or non-numeric value yields 0, which callers cannot tell apart from a stored
        // 0.
        return 0;
    }

    /**
     * Writes message to a new temp_<millis>.dat file and returns its path, or null when message is
     * null or empty or the write fails.
     */
    public static String writeRepDataToCache(Context context, byte[] message) {

        FileOutputStream out = null;
        String path = null;

        try {
            if (message != null && message.length > 0) {
                SALog.d(TAG, "message size is " + message.length);
                File rootDir = new File(context.getCacheDir().getPath() + "/reminder_temp");
                if (!rootDir.exists()) {
                    SALog.d(TAG, "intent temp folder doesn't exit, create");
                    // Creates only the last folder level; the cache folder itself comes from the
                    // context.
                    rootDir.mkdir();
                }

                File file = new File(rootDir, "temp_" + System.currentTimeMillis() + ".dat");
                out = new FileOutputStream(file);

                out.write(message);
                // Assigned only after the write succeeds, so an IOException leaves the returned
                // path null.
                path = file.getPath();
            }
        } catch (IOException e) {
            SALog.d(TAG, "create Failed!!!!");
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    SALog.e(TAG, "Couldn't close fileoutputstream");
                } catch (Exception e) {
                }
            }
        }

        SADevLog.d(TAG, "writeRepDataToCache path is " + path);
        SALog.d(TAG, "writeRepDataToCache path is " + TextUtils.isEmpty(path));
        return path;
    }

    /**
     * Rewrites oldPath to newPath in web_image and app_image entries, but only when the queried
     * package is installed with versionCode of at least 1000000000. Otherwise, or if that package
     * is not found, the input is returned untouched. Invalid JSON throws JSONException.
     */
    public static String changeFilePath(Context context, String originalRep, String oldPath, String newPath) throws JSONException {
        // app_image_list, web_image_list
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo("com.samsung.android.app.reminder", 0);
            int versionCode = pi.versionCode;
            SALog.d(TAG, "Reminder Version: " + versionCode);
            if (versionCode < 1000000000) return originalRep;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return originalRep;
        }
        // Each changePath call parses and re-serializes the text, so the second call works on the
        // first call's output.
        originalRep = changePath(originalRep, oldPath, newPath, "web_image_list", "web_image");
        originalRep = changePath(originalRep, oldPath, newPath, "app_image_list", "app_image");
        return originalRep;
    }

    /**
     * For every object in listName that has a non-empty itemName, replaces each occurrence of
     * oldPath; e.g. /a/x.jpg with oldPath /a and newPath /b becomes /b/x.jpg. A list entry that is
     * not a JSON object makes getJSONObject throw.
     */
    private static String changePath(String originalRep, String oldPath, String newPath, String listName, String itemName) throws JSONException {
        JSONObject rep = new JSONObject(originalRep);
        if (rep.has(listName)) {
            JSONArray imageList = rep.getJSONArray(listName);

            for (int idx = 0; idx < imageList.length(); idx++) {
                JSONObject imageObject = imageList.getJSONObject(idx);

                if (imageObject.has(itemName)) {
                    String itemValue = imageObject.getString(itemName);
                    if (!TextUtils.isEmpty(itemValue)) {
                        String result = itemValue.replace(oldPath, newPath);
                        // Skips a rewrite that would leave the value empty, e.g. when the value
                        // equals oldPath and newPath is empty.
                        if (!TextUtils.isEmpty(result)) {
                            SADevLog.d(TAG, "changePath result - " + result);
                            imageObject.put(itemName, result);
                        }
                    }
                }
            }
        }
        return rep.toString();
    }

    /**
     * For each list item whose app_card_type is 4 and that has a non-empty
     * app_card_content_intent, stores the number taken from that intent in app_card_info_2. Items
     * with no match are left unchanged. A non-integer app_card_type makes getInt throw.
     */
    public static String setCallNumber(String originalRep) throws JSONException {
        // list, app_card_type, app_card_content_intent
        JSONObject rep = new JSONObject(originalRep);
        if (rep.has("list")) {
            JSONArray list = rep.getJSONArray("list");

            for (int idx = 0; idx < list.length(); idx++) {
                JSONObject item = list.getJSONObject(idx);

                if (item.has("app_card_type")
                        && (item.getInt("app_card_type") == 4)
                        && item.has("app_card_content_intent")) {
                    String content = item.getString("app_card_content_intent");

                    if (!TextUtils.isEmpty(content)) {
                        String result = getCallNumberWithRegex(content);

                        if (!TextUtils.isEmpty(result)) {
                            SADevLog.d(TAG, "setCallNumber result - " + result);
                            item.put("app_card_info_2", result);
                        }
                    }
                }
            }
        }
        return rep.toString();
    }

    private static String getCallNumberWithRegex(String input) {
        String matchedString = null;
        // Matches tel: or intent:, then any one character, then digits, pipes, hyphens or plus
        // signs, ending at #. For tel:5550100# the dot takes 5 and the class takes 550100, giving
        // 5550100 once the prefix and # are stripped. The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile("(tel:|intent:).[0-9|\\-|\\+]*#");
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            matchedString = input.substring(matcher.start(), matcher.end());
            matchedString = matchedString.replace("tel:", "").replace("intent:", "").replace("#", "");
            SADevLog.d(TAG, "matchedString - " + matchedString);
        }
        return matchedString;
    }

    /**
     * Reads back a file written by writeRepDataToCache and returns its text, or null for an empty
     * path, a missing file or a failed decompress.
     */
    public static String readJsonRepDataFromCache(Context context, String filePath) {

        SADevLog.d(TAG, " readJsonRepDataFromCache filePath is " + filePath);
        SALog.d(TAG, " readJsonRepDataFromCache filePath " + TextUtils.isEmpty(filePath));
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        BufferedInputStream bis = null;
        byte[] data;
        String json = null;
        File file = new File(filePath);
        if (file.exists()) {

            data = new byte[(int) file.length()];
            try {
                bis = new BufferedInputStream(new FileInputStream(file));
                bis.read(data, 0, data.length);

            } catch (IOException e) {
                SALog.d(TAG, "create Failed!!!!");
                e.printStackTrace();
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The data is checked for gzip form first; otherwise it is decoded with the platform
            // default charset.
            if (SAGZipCompression.isCompressed(data)) {
                try {
                    json = SAGZipCompression.decompress(data);
                } catch (IOException e) {
                    SALog.e(TAG, "GZipCompression - decompress : " + e.toString());
                }
            } else {
                json = new String(data);
            }

            if (!TextUtils.isEmpty(json)) {
                SALog.e(TAG, "json not null and length " + json.length());
            }

            // The file is deleted after reading whatever the decode result, so a second read of
            // the same path returns null.
            deleteCacheFile(context, filePath);
        }

        SADevLog.d(TAG, " return  json is " + json);
        SALog.d(TAG, " return json " + TextUtils.isEmpty(json));
        return json;
    }

    /**
     * Deletes files in reminder_temp last modified more than ten minutes ago, then deletes the
     * folder itself if nothing remains.
     */
    public static void deleteOldCacheFile(Context context) {
        if (context.getCacheDir() == null) return;

        String rootPath = context.getCacheDir().getPath() + "/reminder_temp";
        File root = new File(rootPath);
        if (!root.exists()) return;
        if (!root.isDirectory()) return;

        File[] items = root.listFiles();
        if (items == null) return;
        for (File item : items) {
            if (item == null) continue;
            long lastModifiedTime = item.lastModified();

            long limitOfLifeSpan = 600000; // 10 minute
            // lastModified returns 0 when the time is unknown, and such files are kept. A file
            // modified 660000 ms ago exceeds 600000 and is deleted, while one exactly 600000 ms
            // old is kept by the strict comparison.
            if (lastModifiedTime > 0) {
                Date lastModifiedDate = new Date(lastModifiedTime);
                Date currentDate = new Date(System.currentTimeMillis());

                long ageOfCacheInMiliSec = currentDate.getTime() - lastModifiedDate.getTime();

                if (ageOfCacheInMiliSec > limitOfLifeSpan) {
                    item.delete();
                }
            }
        }
        // Listed again because the deletions above changed the folder contents.
        items = root.listFiles();
        if (items != null && items.length == 0) {
            root.delete();
        }
    }

    /**
     * Removes one consumed file, then the reminder_temp folder if it is now empty; stops early if
     * the file could not be deleted.
     */
    private static void deleteCacheFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        File file = new File(filePath);
        if (!file.exists()) return;
        boolean result = file.delete();
        if (!result) return;
        if (context.getCacheDir() == null) return;
        String rootPath = context.getCacheDir().getPath() + "/reminder_temp";
        File root = new File(rootPath);
        if (!root.exists()) return;
        if (!root.isDirectory()) return;
        File[] items = root.listFiles();
        if (items == null) return;
        if (items.length == 0) root.delete();
    }
}
