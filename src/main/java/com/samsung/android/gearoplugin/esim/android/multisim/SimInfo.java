/*
 * Holds one SIM's display data: an id, a name, a number, the MCC and MNC strings, and an optional
 * icon bitmap. The list adapter in this package reads the name, number and icon to fill each row,
 * and every field is a plain mutable value with its own getter and setter.
 */
package com.samsung.android.gearoplugin.esim.android.multisim;

import android.graphics.Bitmap;

public class SimInfo {
    private static final String TAG = SimInfo.class.getSimpleName();

    private String mSimId;
    private String mSimName;
    private String mSimNumber;
    private String mMcc;
    private String mMnc;
    private Bitmap mIcon;

    /**
     * Starts every string field as empty rather than null, so a row bound from a default instance
     * shows blank text; the icon stays null, and the adapter skips a null icon when binding.
     */
    public SimInfo() {
        mSimId = "";
        mSimName = "";
        mSimNumber = "";
        mMcc = "";
        mMnc = "";
        mIcon = null;
    }

    public SimInfo(String simId, String simName, String simNumber, String mcc, String mnc, Bitmap icon) {
        mSimId = simId;
        mSimName = simName;
        mSimNumber = simNumber;
        mMcc = mcc;
        mMnc = mnc;
        mIcon = icon;
    }

    public String getSimId() {
        return mSimId;
    }

    public void setSimId(String profileId) {
        mSimId = profileId;
    }

    public String getSimName() {
        return mSimName;
    }

    public void setSimName(String simName) {
        mSimName = simName;
    }

    public String getSimNumber() {
        return mSimNumber;
    }

    public void setSimNumber(String simNumber) {
        mSimNumber = simNumber;
    }

    public String getMcc() {
        return mMcc;
    }

    public void setMcc(String mcc) {
        mMcc = mcc;
    }

    public String getMnc() {
        return mMnc;
    }

    public void setMnc(String mnc) {
        mMnc = mnc;
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    public void setIcon(Bitmap mIcon) {
        this.mIcon = mIcon;
    }
}
