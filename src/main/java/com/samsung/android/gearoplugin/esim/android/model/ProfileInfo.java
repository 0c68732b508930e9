/*
 * Describes one eSIM profile: id, names, MCC/MNC, enabled state and PPR type. It also provides
 * string forms of the enabled flag and parsing helpers for PLMN strings and numeric PPR codes.
 * toString lists every field and is what profile log lines print.
 */
package com.samsung.android.gearoplugin.esim.android.model;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

public class ProfileInfo {
    private static final String TAG = ProfileInfo.class.getSimpleName();
    public static final String PROFILE_ID = "profile_id";
    public static final String ENABLED = "enabled";
    public static final String DISABLED = "disabled";

    private String mProfileId;
    private String mProfileName;
    private String mCarrierName;
    private String mDisplayName;
    private String mMcc;
    private String mMnc;
    private boolean mEnabled;
    private PprType mPprType;

    /**
     * Carrier name and display name stay null here, while the other strings start empty and the
     * PPR type starts as NONE.
     */
    public ProfileInfo() {
        mProfileId = "";
        mProfileName = "";
        mMcc = "";
        mMnc = "";
        mEnabled = false;
        mPprType = PprType.NONE;
    }

    public ProfileInfo(String id, String name, String mcc, String mnc, boolean enabled, PprType pprType) {
        mProfileId = id;
        mProfileName = name;
        mMcc = mcc;
        mMnc = mnc;
        mEnabled = enabled;
        mPprType = pprType;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public void setProfileId(String profileId) {
        this.mProfileId = profileId;
    }

    public String getProfileName() {
        return mProfileName;
    }

    public void setProfileName(String profileName) {
        this.mProfileName = profileName;
    }

    public String getCarrierName() {
        return mCarrierName;
    }

    public void setCarrierName(String carrierName) {
        this.mCarrierName = carrierName;
    }

    /**
     * Splits a PLMN string into the MCC (first three characters) and the MNC (the rest); for
     * example "12345" gives MCC "123" and MNC "45". Input that Integer.parseInt rejects, such as
     * null, non-digits or a value beyond int range, sets both codes to null. With three characters
     * or fewer, the whole string becomes the MCC and the MNC keeps its old value.
     */
    public void setPlmn(String plmn) {
        try {
            Integer.parseInt(plmn);
        } catch (NumberFormatException e) {
            EsimLog.dw(TAG, "setPlmn() - plmn value is not Integer : " + plmn);
            mMnc = null;
            mMcc = null;
            return;
        }

        if (plmn.length() > 3) {
            mMcc = plmn.substring(0, 3);
            mMnc = plmn.substring(3);
        } else {
            mMcc = plmn;
            EsimLog.dw(TAG, "setPlmn() - plmn value is not correct : " + plmn);
        }
    }

    public String getMcc() {
        return mMcc;
    }

    public void setMcc(String mcc) {
        this.mMcc = mcc;
    }

    public String getMnc() {
        return mMnc;
    }

    public void setMnc(String mnc) {
        this.mMnc = mnc;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public String getEnabled() {
        return mEnabled ? ENABLED : DISABLED;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    /**
     * Accepts only the exact ENABLED or DISABLED strings and returns true when one matched. Any
     * other value, including null or a different letter case, returns false and leaves the flag
     * unchanged.
     */
    public boolean setEnabled(String isEnabled) {
        if (ENABLED.equals(isEnabled)) {
            this.mEnabled = true;
        } else if (DISABLED.equals(isEnabled)) {
            this.mEnabled = false;
        } else {
            return false;
        }
        return true;
    }

    public PprType getPprType() {
        return mPprType;
    }

    public void setPprType(PprType type) {
        mPprType = type;
    }

    /**
     * Maps codes 1, 2 and 3 to PPR1_ONLY, PPR2_ONLY and BOTH. Every other number, including 0 and
     * negatives, becomes NONE.
     */
    public void setPprType(int pprType) {
        if (pprType == 1) {
            mPprType = PprType.PPR1_ONLY;
        } else if (pprType == 2) {
            mPprType = PprType.PPR2_ONLY;
        } else if (pprType == 3) {
            mPprType = PprType.BOTH;
        } else {
            mPprType = PprType.NONE;
        }
    }

    @Override
    public String toString() {
        return "{ ProfileId : " + mProfileId + ", ProfileName : " + mProfileName + ", CarrierName : " +
                mCarrierName + ", DisplayName : " + mDisplayName + ", Mcc : " + mMcc + ", Mnc : " +
                mMnc + ", Enabled : " + mEnabled + ", PprType : " + mPprType + "}";
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }
}
