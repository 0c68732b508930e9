/*
 * Holds all clock-hand options of a watch face and which group is selected, plus per-type position
 * and image data and a per-hand order string. Background.setSelectedBGList calls
 * findClockHandGroupById and then setSelectedGroup. getSelectedClockHand then returns the first
 * ClockHand whose group equals the stored group. Type entries are created by setClockHandInfoType
 * and must exist before setClockHandPos or setClockHandImageFiles, which walk mClockHandInfoList
 * without a null check. The info list and the order map are created on first write.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class ClockHands {
    private static final String TAG = ClockHands.class.getSimpleName();

    private String mSelectedGroup = "";
    private ArrayList<ClockHand> mClockHandList = new ArrayList<>();
    private int mInterval = 0;
    private ArrayList<ClockHandInfo> mClockHandInfoList = null;
    private HashMap<String, String> mClockHandOrder = null;

    public String getSelectedGroup() {
        Log.i(TAG, "getSelectedGroup() : " + mSelectedGroup);
        return mSelectedGroup;
    }

    public void setSelectedGroup(String group) {
        Log.i(TAG, "setSelectedGroup() : " + group);
        mSelectedGroup = group;
    }

    /**
     * The group starts as "", the same default ClockHand uses, so before any selection a hand
     * whose group was never set will match.
     */
    public ClockHand getSelectedClockHand() {
        for (ClockHand clockHand : mClockHandList) {
            if (clockHand.getGroup().equals(mSelectedGroup)) {
                return clockHand;
            }
        }
        Log.e(TAG, "No matched clockHand!!!");
        return null;
    }

    public ArrayList<ClockHand> getClockHandList() {
        return mClockHandList;
    }

    /**
     * Returns the group of the first hand with this id, or "" when none matches, including for a
     * null id.
     */
    public String findClockHandGroupById(String clockHandId) {
        for (ClockHand clockHand : mClockHandList) {
            if (clockHand.getClockHandId().equals(clockHandId)) {
                Log.i(TAG, "findClockHandGroupById() : " + clockHand.getGroup());
                return clockHand.getGroup();
            }
        }
        return "";
    }

    public int getInterval() {
        return mInterval;
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    /**
     * Each call appends a new entry, so calling twice with the same type gives two entries. The
     * setters below write to every entry of that type, while the getters read only the first.
     */
    public void setClockHandInfoType(String type) {
        if (mClockHandInfoList == null) {
            mClockHandInfoList = new ArrayList<>();
        }
        mClockHandInfoList.add(new ClockHandInfo(type));
    }

    /**
     * Stops at the first entry of the type: if that entry lacks the id, null is returned even when
     * a later entry of the same type has it.
     */
    public ImageInfo getClockHandInfoList(String type, int id) {
        if (mClockHandInfoList == null) return null;
        for (ClockHandInfo clockHandInfo : mClockHandInfoList) {
            if(clockHandInfo != null && clockHandInfo.getType().equals(type)) return clockHandInfo.getImageInfo(id);
        }
        return null;
    }

    /**
     * Throws NullPointerException if setClockHandInfoType has never been called, because the list
     * is still null.
     */
    public void setClockHandPos(String type, int id, int left, int top) {
        for (ClockHandInfo clockHandInfo : mClockHandInfoList) {
            if (clockHandInfo.getType().equals(type)) {
                clockHandInfo.addClockHandPos(id, left, top);
            }
        }
    }

    public void setClockHandImageFiles(String type, String hand, String imageFileName) {
        for (ClockHandInfo clockHandInfo : mClockHandInfoList) {
            if (clockHandInfo.getType().equals(type)) {
                clockHandInfo.addClockHandImageFiles(hand, imageFileName);
            }
        }
    }

    public String getClockHandImageFiles(String type, String hand) {
        if (mClockHandInfoList == null) return null;
        for (ClockHandInfo clockHandInfo : mClockHandInfoList) {
            if (clockHandInfo.getType().equals(type)) return clockHandInfo.getClockHandImageFiles(hand);
        }
        Log.e(TAG, "No matched clock Hand Image Files!!!");
        return null;
    }

    public void addClockHandOrder(String hand, String orderStr) {
        if (mClockHandOrder == null) {
            mClockHandOrder = new HashMap<>();
        }
        // A second call for the same hand replaces its earlier order string.
        mClockHandOrder.put(hand, orderStr);
    }

    public String getClockHandOrder(String hand) {
        if (mClockHandOrder == null) return null;
        return mClockHandOrder.get(hand);
    }
}
