/*
 * Keeps every clock hand design known for a watch face and tracks which one is selected by group
 * name. It also keeps per-type ClockHandInfo records for hand positions and image files, plus a
 * value-to-target order map. Both the records and the map are created lazily on first write. The
 * position and file setters reach the records by type, so setClockHandInfoType must run for a type
 * before positions or files are added for it.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.hostmanager.wearablesettings.datamodels.ImageInfo;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

public class ClockHands {

    private static final String TAG = ClockHands.class.getSimpleName();

    private String mSelectedGroup = "";
    private ArrayList<ClockHand> mClockHandList = new ArrayList<>();
    private int mInterval = 0;
    private ArrayList<ClockHandInfo> mClockHandInfoList = null;
    private HashMap<String, String> mClockHandOrder = null;

    public String getSelectedGroup() {
        WFLog.i(TAG, "getSelectedGroup() : " + mSelectedGroup);
        return mSelectedGroup;
    }

    public void setSelectedGroup(String group) {
        WFLog.i(TAG, "setSelectedGroup() : " + group);
        this.mSelectedGroup = group;
    }

    /**
     * Returns the first hand whose group equals mSelectedGroup. If the list changes during the
     * loop, the exception is logged and null is returned, the same as for no match.
     */
    public synchronized ClockHand getSelectedClockHand() {
        try {
            for (ClockHand clockHand : mClockHandList) {
                if (clockHand.getGroup().equals(mSelectedGroup)) {
                    return clockHand;
                }
            }
        } catch (ConcurrentModificationException e) {
            WFLog.e(TAG, "Caught ConcurrentModificationException");
        }
        WFLog.e(TAG, "No matched clockHand!!!");
        return null;
    }

    public synchronized void addToClockHandList(ClockHand clockHand) {
        this.mClockHandList.add(clockHand);
    }

    public synchronized ArrayList<ClockHand> getClockHandList() {
        return this.mClockHandList;
    }

    /**
     * Returns the empty string, not null, when no hand has the id.
     */
    public synchronized String findClockHandGroupById(String clockHandId) {
        for(ClockHand clockHand: mClockHandList) {
            if(clockHand.getClockHandId().equals(clockHandId)) {
                WFLog.i(TAG, "findClockHandGroupById() : " + clockHand.getGroup());
                return clockHand.getGroup();
            }
        }
        return "";
    }

    public int getInterval() {
        return mInterval;
    }

    public void setInterval(int interval) {
        this.mInterval = interval;
    }

    /**
     * Each call appends a new record, even for a type already present.
     */
    public synchronized void setClockHandInfoType(String type) {
        if (this.mClockHandInfoList == null) {
            this.mClockHandInfoList = new ArrayList<>();
        }
        this.mClockHandInfoList.add(new ClockHandInfo(type));
    }

    /**
     * Only the first record of a matching type is searched, so a position added to a later
     * duplicate of that type is not found here.
     */
    public synchronized ImageInfo getClockHandInfoList(String type, int id) {
        if (mClockHandInfoList != null) {
            for (ClockHandInfo info : mClockHandInfoList) {
                if (info != null && info.getType().equals(type)) {
                    return info.getImageInfo(id);
                }
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException until a type has been registered, because the list is still
     * null. Every record with a matching type receives the position.
     */
    public synchronized void setClockHandPos(String type, int id, int left, int top) {
        for (ClockHandInfo info : mClockHandInfoList) {
            if (info.getType().equals(type)) {
                info.addClockHandPos(id, left, top);
            }
        }
    }

    public synchronized void setClockHandImageFiles(String type, String imgCategory, String name) {
        for (ClockHandInfo info : mClockHandInfoList) {
            if (info.getType().equals(type)) {
                info.addClockHandImageFiles(imgCategory, name);
            }
        }
    }

    /**
     * Unlike the setters, this method handles a null list; the first record of the type gives the
     * answer.
     */
    public synchronized String getClockHandImageFiles(String type, String imgCategory) {
        if (mClockHandInfoList == null) {
            return null;
        }

        for (ClockHandInfo info : mClockHandInfoList) {
            if (info.getType().equals(type)) {
                return info.getClockHandImageFiles(imgCategory);
            }
        }

        WFLog.e(TAG, "No matched clock Hand Image Files!!!");
        return null;
    }

    /**
     * A repeated value replaces its earlier target.
     */
    public synchronized void addClockHandOrder(String value, String target) {
        if (this.mClockHandOrder == null) {
            this.mClockHandOrder = new HashMap<>();
        }
        this.mClockHandOrder.put(value, target);
    }

    public synchronized String getClockHandOrder(String value) {
        if (this.mClockHandOrder == null) {
            return null;
        }

        return this.mClockHandOrder.get(value);
    }
}
