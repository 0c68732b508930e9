/*
 * Describes one settings entry: id, title type, setting type, title, subtitle and show type as
 * strings, plus optional attached parts (check box, switch button, apps-clock list item and a list
 * of dynamic fragments). The copy constructor copies field references, so the copy shares the same
 * check box, switch, list item and fragment list objects with the original, and changes made
 * through one are seen by the other. destroy nulls the fields to drop those references.
 */
package com.samsung.android.hostmanager.wearablesettings;

import java.util.ArrayList;

public class SettingsItemInfo {
    private String mID                                          = null;
    private String mTitle_Type                                  = null;
    private String mSetting_Type                                = null;
    private String mTitle                                       = null;
    private String mSubTitle                                    = null;
    private SettingsItemCheckBox mCheckBox                      = null;
    private SettingsItemSwitchBtn mSwitchBtn                    = null;
    private SettingsItemAppsClockListItem mAppsClockListItem    = null;
    private ArrayList<SettingsItemDynamicFragment> mSettingsItemDynamicFragmentList = null;
    private String mShowType                                    = null;

    public SettingsItemInfo() {}
    /**
     * A null argument throws NullPointerException at the first field read. Sharing the strings is
     * harmless because they are immutable; only the attached objects and the list are shared in a
     * way that can change.
     */
    public SettingsItemInfo(SettingsItemInfo info) {
        mID 		= info.mID;
        mTitle_Type = info.mTitle_Type;
        mSetting_Type = info.mSetting_Type;
        mTitle		  = info.mTitle;
        mSubTitle = info.mSubTitle;
        mCheckBox = info.mCheckBox;
        mSwitchBtn = info.mSwitchBtn;
        mAppsClockListItem = info.mAppsClockListItem;
        mSettingsItemDynamicFragmentList = info.mSettingsItemDynamicFragmentList;
        mShowType = info.mShowType;
    }

    // getters
    public String getID() {
        return mID;
    }

    public String getTitleType() {
        return mTitle_Type;
    }

    public String getSettingType() {
        return mSetting_Type;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public SettingsItemCheckBox getCheckBox() {
        return mCheckBox;
    }

    public SettingsItemSwitchBtn getSwitchBtn() {
        return mSwitchBtn;
    }

    public SettingsItemAppsClockListItem getAppsClockListItem() {
        return mAppsClockListItem;
    }

    // setters
    public void setID(String id) {
        mID = id;
    }

    public void setTitleType(String titleType) {
        mTitle_Type = titleType;
    }

    public void setSettingType(String settingType) {
        mSetting_Type = settingType;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public void setCheckBox(SettingsItemCheckBox checkBox) {
        mCheckBox = checkBox;
    }

    public void setSwitchBtn(SettingsItemSwitchBtn switchInfo) {
        mSwitchBtn = switchInfo;
    }

    public void setAppsClockListItem(SettingsItemAppsClockListItem listItem) {
        mAppsClockListItem = listItem;
    }

    /**
     * Stores the list by reference. No getter for it exists here, so it reaches another instance
     * only through the copy constructor; the show type set below is likewise write-only here.
     */
    public void setDynamicFragmentItemList(ArrayList<SettingsItemDynamicFragment> list) { mSettingsItemDynamicFragmentList = list; }

    public void setShowType(String type) { mShowType = type; }
    /**
     * Nulls every field except the dynamic fragment list, which keeps its reference. The attached
     * objects themselves are not cleared, so a copy made earlier still sees them, and the getters
     * here return null afterwards.
     */
    public void destroy() {
        mID = null;
        mTitle_Type = null;
        mSetting_Type = null;
        mTitle = null;
        mSubTitle = null;
        mCheckBox = null;
        mSwitchBtn = null;
        mAppsClockListItem = null;
        mShowType = null;
    }
}
