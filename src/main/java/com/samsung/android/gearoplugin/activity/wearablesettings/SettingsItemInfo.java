/*
 * Holds the parsed description of one settings item: ids, titles, type strings, an optional
 * checkbox, switch and apps-clock entry, a dynamic fragment list and the Selections of its
 * choices. The setting type decides how SettingsClockTypesAdapter lays out the choices. select()
 * forwards to the Selections, whose selected list the adapter reads when it draws rows. destroy()
 * drops most references once the item is no longer used.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;

public class SettingsItemInfo {
    private static final String TAG = SettingsItemInfo.class.getSimpleName();

    private String mID = null;
    private String mName = null;
    private String mTitle_Type = null;
    /**
     * "layer_bigicon" and "layer_smallicon_text" pick their own layouts in
     * SettingsClockTypesAdapter; any other value, null included, gives colour chips.
     */
    private String mSetting_Type = null;
    private String mTitle = null;
    private String mSubTitle = null;
    private SettingsItemCheckBox mCheckBox = null;
    private SettingsItemSwitchBtn mSwitchBtn = null;
    private SettingsItemAppsClockListItem mAppsClockListItem = null;
    private ArrayList<SettingsItemDynamicFragment> mSettingsItemDynamicFragmentList = null;

    private String mShowType = null;
    private Integer mTitleNumber;
    private Selections mSelections;

    public SettingsItemInfo() {
    }

    /**
     * Shallow copy. The checkbox, switch and Selections are shared with the other item, so
     * select() on the copy changes the original too. The title number is not copied and stays
     * null.
     */
    public SettingsItemInfo(SettingsItemInfo other) {
        super();
        mID = other.mID;
        mName = other.mName;
        mTitle_Type = other.mTitle_Type;
        mSetting_Type = other.mSetting_Type;
        mTitle = other.mTitle;
        mSubTitle = other.mSubTitle;
        mCheckBox = other.mCheckBox;
        mSwitchBtn = other.mSwitchBtn;
        mAppsClockListItem = other.mAppsClockListItem;
        mSettingsItemDynamicFragmentList = other.mSettingsItemDynamicFragmentList;
        mShowType = other.mShowType;
        mSelections = other.mSelections;
    }

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        mID = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getTitleType() {
        return mTitle_Type;
    }

    public void setTitleType(String title_type) {
        this.mTitle_Type = title_type;
    }

    public String getSettingType() {
        return mSetting_Type;
    }

    public void setSettingType(String settingType) {
        this.mSetting_Type = settingType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public Integer getTitleNumber() {
        return mTitleNumber;
    }

    public void setTitleNumber(Integer titleNumber) {
        this.mTitleNumber = titleNumber;
    }

    public void setSubTitle(String subTitle) {
        this.mSubTitle = subTitle;
    }

    public SettingsItemCheckBox getCheckBox() {
        return mCheckBox;
    }

    public void setCheckBox(SettingsItemCheckBox checkbox) {
        this.mCheckBox = checkbox;
    }

    public SettingsItemSwitchBtn getSwitchBtn() {
        return mSwitchBtn;
    }

    public void setSwitchBtn(SettingsItemSwitchBtn switchBtn) {
        this.mSwitchBtn = switchBtn;
    }

    public SettingsItemAppsClockListItem getAppsClockListItem() {
        return mAppsClockListItem;
    }

    public void setAppsClockListItem(SettingsItemAppsClockListItem appsClockListItem) {
        this.mAppsClockListItem = appsClockListItem;
    }

    /**
     * Returns the stored list itself, which an item made by the copy constructor also shares.
     */
    public ArrayList<SettingsItemDynamicFragment> getDynamicFragmentItemList() {
        return mSettingsItemDynamicFragmentList;
    }

    public void setDynamicFragmentItemList(ArrayList<SettingsItemDynamicFragment> dynamicFragmentItemList) {
        this.mSettingsItemDynamicFragmentList = dynamicFragmentItemList;
    }

    public Selections getSelections() {
        return mSelections;
    }

    public void setSelections(Selections selections) {
        Log.i(TAG,"setSelections()");
        this.mSelections = selections;
    }

    /**
     * Needs a Selections from setSelections or the copy constructor first. The change is seen by
     * every item and adapter holding the same Selections.
     */
    public void select(int position) {
        mSelections.select(position);
    }

    public String getShowType() {
        return mShowType;
    }

    public void setShowType(String showType) {
        this.mShowType = showType;
    }

    /**
     * Getters return null afterwards, except for the dynamic fragment list and the title number,
     * which this leaves in place.
     */
    public void destroy() {
        mID = null;
        mName = null;
        mTitle_Type = null;
        mSetting_Type = null;
        mTitle = null;
        mSubTitle = null;
        mCheckBox = null;
        mSwitchBtn = null;
        mAppsClockListItem = null;
        mShowType = null;
        mSelections = null;
    }
}
