/*
 * Stores component image ids by type in an ordered list, and image file names by resolution in a
 * map. getComponentImageId scans the list and returns the id of the first entry whose type equals
 * the argument, or logs and returns null. getImageFile looks the resolution up directly and
 * returns null when it is absent.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class ComponentImage {
    public static final String TAG = ComponentImage.class.getSimpleName();

    private ArrayList<ComponentImageInfo> mComponentImageInfo;
    private HashMap<String, String> mImageFiles;

    public ComponentImage() {
        mComponentImageInfo = new ArrayList<ComponentImageInfo>();
        mImageFiles = new HashMap<String, String>();
    }

    /**
     * Appends without checking for an existing type, so a later entry with the same type is never
     * returned by getComponentImageId.
     */
    public void addComponentImageInfo(String type, String componentId) {
        mComponentImageInfo.add(new ComponentImageInfo(type, componentId));
    }

    public String getComponentImageId(String type) {
        for (ComponentImageInfo item : mComponentImageInfo) {
            if (item.mType.equals(type)) {
                return item.mImageId;
            }
        }
        Log.e(TAG, "getComponentImageId() - It is not found the matched component image ID.");
        return null;
    }

    /**
     * A second file for the same resolution replaces the first.
     */
    public void addImageFile(String resolution, String fileName) {
        mImageFiles.put(resolution, fileName);
    }

    public String getImageFile(String resolution) {
        if(mImageFiles != null)
            return mImageFiles.get(resolution);

        Log.e(TAG, "getImageFile() - It is not found the matched image.");
        return null;
    }

    public static class ComponentImageInfo {
        public String mType;
        public String mImageId;
        public ComponentImageInfo (String type, String imageId) {
            mType = type;
            mImageId = imageId;
        }
    }
}
