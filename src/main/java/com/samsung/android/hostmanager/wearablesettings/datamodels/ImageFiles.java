/*
 * Groups file names under one id, mapping a key such as a screen or image id to a file name. The
 * map is a LinkedHashMap, so iteration follows first-insertion order. Other classes find a group
 * by mImageFilesID, then read or write through its map.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ImageFiles {
    public static final String NONE = "none";

    // String - id, String - file name
    public LinkedHashMap<String, String> mImageFileName;
    public String mImageFilesID;

    public ImageFiles(String imageFilesId) {
        mImageFileName = new LinkedHashMap<String, String>();
        mImageFilesID = imageFilesId;
    }

    public ImageFiles(String imageFilesId, String key, String value) {
        mImageFileName = new LinkedHashMap<String, String>();
        mImageFilesID = imageFilesId;

        mImageFileName.put(key, value);
    }

    public synchronized void addImageFileName(String key, String value) {
        mImageFileName.put(key, value);
    }

    public synchronized String getImageFileName(String key) { return mImageFileName.get(key); }

    /**
     * Overwriting a key keeps its original place: putting a→1, b→2, then a→3 returns [3, 2].
     */
    public synchronized ArrayList<String> getAllImageFileName() {
        ArrayList<String> allImageFileNames = new ArrayList<String>();
        for(String key : mImageFileName.keySet()) {
            allImageFileNames.add(mImageFileName.get(key));
        }

        return allImageFileNames;
    }
}
