/*
 * Describes a promoted watch face as a Parcelable: product id, name, host app id, icon URL and
 * rating, all held as strings. It also checks whether a given file is already present in a local
 * cache directory. Values enter through the setters, through the five-argument constructor (which
 * logs them), or through CREATOR, which reads them in the order writeToParcel writes them.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;

public class WatchFacePromotion implements Parcelable{
    private static final String TAG = "WatchFacePromotion";
    private String mProductID;
    private String mProductName;
    private String mAppId;
    private String mProductRate;
    private String mIconImgURL;

    public WatchFacePromotion() {
    }

    /**
     * Assigns every field before calling printAppInfoPromotion so the log shows the new values.
     * Note that the argument order puts the icon URL before the rate.
     */
    public WatchFacePromotion(String productID, String productName, String appId,
            String IconURL, String PrductRate) {
        Log.d(TAG, "WatchFacePromotion()");
        this.mProductID = productID;
        this.mProductName = productName;
        this.mAppId = appId;
        this.mIconImgURL = IconURL;
        this.mProductRate = PrductRate;
        printAppInfoPromotion();
    }

    /**
     * Derives the parent directory from filePath, lists it, and returns true only when an entry's
     * absolute path equals filePath ignoring case. For example, /x/cache/a.png gives directory
     * /x/cache, and a listed /x/cache/A.PNG matches. filePath must contain a separator, or
     * substring(0, -1) throws. A relative filePath never equals the absolute entry paths.
     */
    public boolean isFetchGearWatchFaceImagesFromCache(String filePath) {
        File file = null;
        File[] fileList = null;
        boolean isCache = false;
        String fileName = filePath.substring(
                0,
                filePath.lastIndexOf(File.separator));

        file = new File(fileName);

        if (!file.exists()) {
            Log.d(TAG, " isFetchGearWatchFaceImagesFromCache() cache not found!");
        } else {
            Log.d(TAG, " isFetchGearWatchFaceImagesFromCache() cache found, cache file: " + filePath);
            fileList = file.listFiles();

            // listFiles gives null when the path is not a directory or cannot be read, and that
            // case is returned as not cached.
            if (fileList == null) {
                return isCache;
            }
            for (int i = 0; i < fileList.length; i++) {
                if (filePath.equalsIgnoreCase(fileList[i].getAbsolutePath())) {

                    isCache = true;
                    Log.d(TAG, "isFetchGearWatchFaceImagesFromCache() file: " + fileList[i].getName());
                    break;

                }
            }
        }

        return isCache;
    }


    /**
     * This method is used to read an WatchFacePromotion from the Parcel passed
     *
     *
     * @param in - Parcel to be read
     */
    private WatchFacePromotion(Parcel in) {
        mProductID = in.readString();
        mProductName = in.readString();
        mAppId = in.readString();
        mIconImgURL = in.readString();
        mProductRate = in.readString();
    }

    /**
     * Lets the framework rebuild instances through the private Parcel constructor.
     */
    public static final Parcelable.Creator<WatchFacePromotion> CREATOR
    = new Parcelable.Creator<WatchFacePromotion>() {

        public WatchFacePromotion createFromParcel(Parcel in) {
            return new WatchFacePromotion(in);
        }

        public WatchFacePromotion[] newArray(int size) {
            return new WatchFacePromotion[size];
        }

    };

    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: id, name, app id, icon URL, rate.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProductID);
        dest.writeString(mProductName);
        dest.writeString(mAppId);
        dest.writeString(mIconImgURL);
        dest.writeString(mProductRate);
    }

    /**
     * Logs each field at debug level, including nulls left by the no-argument constructor.
     */
    public void printAppInfoPromotion() {
        Log.d(TAG, "ProductID: " + mProductID);
        Log.d(TAG, "Product Name: " + mProductName);
        Log.d(TAG, "App ID: " + mAppId);
        Log.d(TAG, "Product Icon URL: " + mIconImgURL);
        Log.d(TAG, "Product Average Rating : " + mProductRate);

    }

    public String getProductID() {
        return mProductID;
    }
    public void setProductID(String productID) {
        this.mProductID = productID;
    }
    public String getProductName() {
        return mProductName;
    }
    public void setProductName(String productName) {
        this.mProductName = productName;
    }
    public String getHostAppID() {
        return mAppId;
    }
    public void setHostAppID(String appId) {
        this.mAppId = appId;
    }
    public String getProductIconURL() {
        return mIconImgURL;
    }
    public void setProductIconURL(String IconURL) {
        this.mIconImgURL = IconURL;
    }
    public String getProductRate() {
        return mProductRate;
    }
    public void setProductRate(String PrductRate) {
        this.mProductRate = PrductRate;
    }
}
