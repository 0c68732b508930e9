/*
 * Describes one promoted app and passes it across processes as a Parcelable. It holds six strings:
 * product ID, name, host and watch app IDs, icon URL and rating. writeToParcel and the private
 * Parcel constructor use the same six-string order. It also checks whether a given image path is
 * present in its directory's listing.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;

public class AppInfoPromotion implements Parcelable {
    private static final String TAG = "AppInfoPromotion";

    private String  mProductID;
    private String  mProductName;
    private String  mhAppId;
    private String  mwAppId;
    private String  mProductIconImgURL;
    private String  mProductRate;

    public AppInfoPromotion(){

    }

    public AppInfoPromotion(String productID, String productName, String hostAppID,String watchappID,
                            String productIconUrl, String productRate) {
        Log.d(TAG, "AppInfoPromotion()");
        printAppInfoPromotion();
        this.mProductID=productID;
        this.mProductName=productName;
        this.mhAppId=hostAppID;
        this.mwAppId=watchappID;
        this.mProductIconImgURL=productIconUrl;
        this.mProductRate=productRate;
    }
    /**
     * Answers whether imageName, taken as a full path, names a file in its parent directory. The
     * parent is the text before the last separator: for /cache/icons/a.png the code lists
     * /cache/icons and compares each entry's absolute path, ignoring case, with the whole name. A
     * name without a separator makes substring throw. The result is false when the directory is
     * missing or cannot be listed.
     */
    public boolean isFetchGearAppsForYouImagesFromCache(String imageName) {
        boolean isCached = false;
        File fileDir = new File(imageName.substring(0, imageName.lastIndexOf(File.separator)));
        if (!fileDir.exists()) {
            Log.d(TAG, " isFetchGearAppsForYouImagesFromCache() cache not found!");
        } else {
            Log.d(TAG, " isFetchGearAppsForYouImagesFromCache() cache found, cache file: " + imageName);
            File[] files = fileDir.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read, and that
            // case counts as not cached.
            if (files == null) {
                return isCached;
            }
            for (int i=0; i<files.length; i++) {
                // A relative imageName never matches, because the entries are compared by their
                // absolute paths.
                if (imageName.equalsIgnoreCase(files[i].getAbsolutePath())) {
                    isCached = true;
                    Log.d(TAG, "isFetchGearAppsForYouImagesFromCache() file: " + files[i].getName());
                    break;
                }
            }
        }
        return isCached;
    }

    /**
     * Reads the six strings in the same order writeToParcel writes them; changing one side
     * requires the same change on the other.
     */
    private AppInfoPromotion(Parcel parcel) {
        mProductID = parcel.readString();
        mProductName = parcel.readString();
        mhAppId = parcel.readString();
        mwAppId = parcel.readString();
        mProductIconImgURL = parcel.readString();
        mProductRate = parcel.readString();

    }

    public static final Creator<AppInfoPromotion> CREATOR = new Creator<AppInfoPromotion>() {
        @Override
        public AppInfoPromotion createFromParcel(Parcel parcel) {
            return new AppInfoPromotion(parcel);
        }

        @Override
        public AppInfoPromotion[] newArray(int size) {
            return new AppInfoPromotion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        parcel.writeString(mProductID);
        parcel.writeString(mProductName);
        parcel.writeString(mhAppId);
        parcel.writeString(mwAppId);
        parcel.writeString(mProductIconImgURL);
        parcel.writeString(mProductRate);
    }

    /**
     * Both the host and the watch app ID are logged under the same label, host first, then watch.
     */
    public void printAppInfoPromotion() {
        Log.d(TAG, "ProductID: " + mProductID);
        Log.d(TAG, "Product Name: " + mProductName);
        Log.d(TAG, "App ID: " + mhAppId);
        Log.d(TAG, "App ID: " + mwAppId);
        Log.d(TAG, "Product Icon URL: " + mProductIconImgURL);
        Log.d(TAG, "Product Rating: " + mProductRate);
    }

    public String getProductID(){
        return  mProductID;
    }
    public void setProductID(String productID){
        this.mProductID=productID;
    }
    public String getProductName(){
        return mProductName;
    }
    public void setProductName(String productName){
        this.mProductName=productName;
    }
    public String getHostAppID(){
        return mhAppId;
    }
    public String getWatchAppID(){ return mwAppId; }
    public void setHostAppID(String hostAppID){
        this.mhAppId=hostAppID;
    }
    public void setWatchAppID(String watchAppID) { this.mwAppId=watchAppID; }
    public String getProductIconURL(){
        return mProductIconImgURL;
    }
    public void setProductIconURL(String ProductIconURL){
        this.mProductIconImgURL=ProductIconURL;
    }
    public String getProductRate(){
        return mProductRate;
    }
    public void setProductRate(String productRate){
        this.mProductRate=productRate;
    }


}
