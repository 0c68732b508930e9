/*
 * Holds a single broadcast or video item as eight nullable strings and moves it between components
 * as a Parcelable. Several constructors fill different subsets of the fields and leave the rest
 * null, and setters can fill in the remainder afterwards. writeToParcel and the Parcel constructor
 * are the only places the fields are serialized, and they must keep the same order.
 */
package com.samsung.android.weather.common.info;

import android.os.Parcel;
import android.os.Parcelable;

public class BroadCastInfo implements Parcelable {
    private String mUrl;
    private String mTitle;
    private String mImage;
    private String mVodUrl;
    private String mVod;
    private String mIsNew;
    private String mGroup;
    private String mCategory;

    public BroadCastInfo(){

    }

    /**
     * Fills only mVodUrl (from the url argument) and mVod; mUrl and every other field stay null.
     */
    public BroadCastInfo(String url, String vod){
        mVodUrl = url;
        mVod = vod;

    }

    /**
     * Sets url, title, image and the new flag; group, category and both VOD fields stay null.
     */
    public BroadCastInfo(String url, String title, String img, String IsNew){
        mUrl = url;
        mTitle = title;
        mImage = img;
        mIsNew = IsNew;
    }

    /**
     * The only constructor that sets both mUrl and mVod; mVodUrl stays null.
     */
    public BroadCastInfo(String Group, String url, String title, String img, String vod, String IsNew, String category){
        mGroup = Group;
        mUrl = url;
        mTitle = title;
        mImage = img;
        mVod = vod;
        mIsNew = IsNew;
        mCategory = category;
    }

    /**
     * Like the four-argument form plus category; group and both VOD fields stay null.
     */
    public BroadCastInfo(String url, String title, String img, String IsNew, String category){
        mUrl = url;
        mTitle = title;
        mImage = img;
        mIsNew = IsNew;
        mCategory = category;
    }

    /**
     * Fills group, VOD url, VOD and title; mUrl, mImage, mIsNew and mCategory stay null.
     */
    public BroadCastInfo(String Group, String vodurl, String vod, String title, byte[] imgbyte){

        mGroup = Group;
        mVodUrl = vodurl;
        mVod = vod;
        mTitle = title;
    }

    /**
     * Same fields as the previous constructor plus category.
     */
    public BroadCastInfo(String Group, String vodurl, String vod, String title, byte[] imgbyte, String category){

        mGroup = Group;
        mVodUrl = vodurl;
        mVod = vod;
        mTitle = title;
        mCategory = category;
    }

    /**
     * Same as the previous constructor with mIsNew also set; only mUrl and mImage remain null.
     */
    public BroadCastInfo(String Group, String vodurl, String vod, String title, byte[] imgbyte, String IsNew, String category){

        mGroup = Group;
        mVodUrl = vodurl;
        mVod = vod;
        mTitle = title;
        mIsNew = IsNew;
        mCategory = category;
    }

    public String getGroup() {
        return mGroup;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImage() {
        return mImage;
    }

    public String getVodUrl() {
        return mVodUrl;
    }

    public String getVod() {
        return mVod;
    }

    public String getIsNew() {
        return mIsNew;
    }

    public String getCategory(){
        return mCategory;
    }

    public void setCategory(String cate){
        mCategory = cate;
    }

    public void setGroup(String s) {
        mGroup = s;
    }

    public void setUrl(String s) {
        mUrl = s;
    }

    public void setTitle(String s) {
        mTitle = s;
    }

    public void setImage(String t) {
        mImage = t;
    }

    public void setVodUrl(String s) {
        mVodUrl = s;
    }

    public void setVod(String s) {
        mVod = s;
    }

    public void setIsNew(String s) {
        mIsNew = s;
    }

    /**
     * Rebuilds items through the Parcel constructor, which reads the eight strings back in write
     * order.
     */
    public static final Creator<BroadCastInfo> CREATOR = new Creator<BroadCastInfo>() {
        @Override
        public BroadCastInfo createFromParcel(Parcel in) {
            return new BroadCastInfo(in);
        }

        @Override
        public BroadCastInfo[] newArray(int size) {
            return new BroadCastInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Eight strings in this order, read back in the same order by the Parcel constructor. A new
     * field must go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mTitle);
        dest.writeString(mImage);
        dest.writeString(mVodUrl);
        dest.writeString(mVod);
        dest.writeString(mGroup);
        dest.writeString(mCategory);
        dest.writeString(mIsNew);

    }

    /**
     * Reads group, category and the new flag last, matching writeToParcel; this differs from the
     * order the fields are declared in, so follow writeToParcel, not the field list, when editing.
     */
    public BroadCastInfo(Parcel source) {
        mUrl = source.readString();
        mTitle = source.readString();
        mImage = source.readString();
        mVodUrl = source.readString();
        mVod = source.readString();
        mGroup = source.readString();
        mCategory = source.readString();
        mIsNew = source.readString();

    }

    /**
     * Returns a fixed header line with no field values.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("BroadCastInfo >> " + "\n");
        return sb.toString();
    }
}
