/*
 * Holds preview bitmaps for the clock settings screens in six static collections: four lists
 * (sampler, complication, dial, hands) read back by index, and two maps keyed by a path string.
 * The fields are static, so all instances share one set of collections. Each constructor call
 * replaces every collection with an empty one, which also empties what earlier instances see. The
 * fields start null, so an instance must be constructed before any add method runs. A list index
 * is the order in which the matching add calls were made.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.graphics.Bitmap;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsClockBitmapStorage {
    public static final String TAG = SettingsClockBitmapStorage.class.getSimpleName();

    /**
     * Static and shared by all instances; null until the first constructor call.
     */
    private static ArrayList<Bitmap> mSamplerBitmapList = null;
    private static ArrayList<Bitmap> mCompliBitmapList = null;
    private static ArrayList<Bitmap> mDialBitmapList = null;
    private static ArrayList<Bitmap> mHandsBitmapList = null;
    private static HashMap<String, Bitmap> mIconImageList = null;
    private static HashMap<String, Bitmap> mColorcentricList = null;

    /**
     * Resets all six shared collections, including the contents seen through instances created
     * before this one.
     */
    public SettingsClockBitmapStorage() {
        WFLog.i(TAG,"SettingsClockBitmapStorage() constructor");
        mSamplerBitmapList = new ArrayList<>();
        mCompliBitmapList = new ArrayList<>();
        mDialBitmapList = new ArrayList<>();
        mHandsBitmapList = new ArrayList<>();
        mIconImageList = new HashMap<>();
        mColorcentricList = new HashMap<>();
    }

    /**
     * Returns null only when the list is null or empty. Otherwise the index goes straight to
     * ArrayList.get, so an index outside 0..size-1 throws IndexOutOfBoundsException instead of
     * returning null.
     */
    public Bitmap getSamplerBitmap(int index) {
        if(mSamplerBitmapList == null || mSamplerBitmapList.isEmpty()) {
            return null;
        }
        WFLog.i(TAG,"getSamplerBitmap() - index : "+index+" / size : "+mSamplerBitmapList.size());

        return mSamplerBitmapList.get(index);
    }

    public void addSamplerBitmap(Bitmap bitmap) {
        WFLog.i(TAG,"addSamplerBitmap()");
        mSamplerBitmapList.add(bitmap);
    }

    /**
     * Unlike the sampler, dial and hands getters, this one also returns null for an index out of
     * range. For example, index 3 with size 3 yields null.
     */
    public Bitmap getCompliBitmap(int index) {
        if(mCompliBitmapList == null || mCompliBitmapList.isEmpty()) {
            return null;
        }
        WFLog.i(TAG,"getCompliBitmap() - index : "+index+" / size : "+mCompliBitmapList.size());
        if(index < 0 || index >= mCompliBitmapList.size()) {
            return null;
        }

        return mCompliBitmapList.get(index);
    }

    public void addComplicationBitmap(Bitmap bitmap) {
        WFLog.i(TAG,"addComplicationBitmap()");
        mCompliBitmapList.add(bitmap);
    }

    /**
     * Same as getSamplerBitmap: returns null only for a null or empty list.
     */
    public Bitmap getDialBitmap(int index) {
        if(mDialBitmapList == null || mDialBitmapList.isEmpty()) {
            return null;
        }
        WFLog.i(TAG,"getDialBitmap() - index : "+index+" / size : "+mDialBitmapList.size());
        return mDialBitmapList.get(index);
    }

    public void addDialBitmap(Bitmap bitmap) {
        WFLog.i(TAG,"addDialBitmap()");
        mDialBitmapList.add(bitmap);
    }

    public Bitmap getHandsBitmap(int index) {
        if(mHandsBitmapList == null || mHandsBitmapList.isEmpty()) {
            return null;
        }
        WFLog.i(TAG,"getHandsBitmap() - index : "+index+" / size : "+mHandsBitmapList.size());
        return mHandsBitmapList.get(index);
    }

    public void addHandsBitmap(Bitmap bitmap) {
        WFLog.i(TAG,"addHandsBitmap()");
        mHandsBitmapList.add(bitmap);
    }

    /**
     * The first non-null bitmap stored for a path wins, and later calls with that path are
     * ignored. A path currently mapped to null can still be overwritten.
     */
    public void addIconBitmap(String path, Bitmap bitmap) {
        if(mIconImageList.containsKey(path) && mIconImageList.get(path) != null) {
            WFLog.i(TAG,"addIconBitmap() - already exists path : "+path);

        } else {
            WFLog.i(TAG,"addIconBitmap() - path : "+path);
            mIconImageList.put(path, bitmap);
        }
    }

    /**
     * Returns null both for an unknown path and for a path stored with a null bitmap.
     */
    public Bitmap getIconBitmap(String path) {
        WFLog.i(TAG,"getIconBitmap() - path : "+path+" / exist : "+mIconImageList.containsKey(path));
        if(mIconImageList.containsKey(path)) {
            return mIconImageList.get(path);
        } else {
            return null;
        }
    }

    public void addColorcentricBitmap(String path, Bitmap bitmap){
        if(mColorcentricList.containsKey(path)&& mColorcentricList.get(path) != null){
            WFLog.i(TAG,"addColorcentricBitmap() - already exists path : "+path);
        }else{
            WFLog.i(TAG,"addColorcentricBitmap() - path : "+path);
            mColorcentricList.put(path,bitmap);
        }
    }

    /**
     * Returns the shared field itself, so later puts made here or by the caller are visible to
     * both.
     */
    public HashMap<String, Bitmap> getColorcentricBitmapList(){
        return mColorcentricList;
    }
}
