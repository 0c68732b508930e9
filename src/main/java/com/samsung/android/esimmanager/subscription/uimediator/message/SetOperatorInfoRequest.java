/*
 * Carries the inputs for setting operator info: a slot index, primary MCC and MNC, an operator
 * data string, gm app name and version, and a device nickname. Lombok supplies the only
 * constructor, which takes all seven values in field order, and setters allow later changes.
 * isValidRequest decides whether the request may be used.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class SetOperatorInfoRequest {
    private int mSlotIndex;
    private String mPrimaryMcc;
    private String mPrimaryMnc;
    private String mOperatorData;
    private String mGmAppName;
    private String mGmVersion;
	private String mSecondaryDeviceNickName;

    public void setGmAppName(String mGmAppName) { this.mGmAppName = mGmAppName; }

    public void setGmVersion(String mGmVersion) { this.mGmVersion = mGmVersion; }

    public void setOperatorData(String mOperatorData) { this.mOperatorData = mOperatorData; }

    public void setPrimaryMcc(String mPrimaryMcc) { this.mPrimaryMcc = mPrimaryMcc; }

    public void setPrimaryMnc(String mPrimaryMnc) { this.mPrimaryMnc = mPrimaryMnc; }

    public void setSecondaryDeviceNickName(String mSecondaryDeviceNickName) { this.mSecondaryDeviceNickName = mSecondaryDeviceNickName; }

    public void setSlotIndex(int mSlotIndex) { this.mSlotIndex = mSlotIndex; }

    public int getSlotIndex() { return mSlotIndex; }

    public String getPrimaryMcc() { return mPrimaryMcc; }

    public String getPrimaryMnc() { return mPrimaryMnc; }

    public String getOperatorData() { return mOperatorData; }

    public String getGmAppName() { return mGmAppName; }

    public String getGmVersion() { return mGmVersion; }

	public String getSecondaryDeviceNickName() { return mSecondaryDeviceNickName; }

    /**
     * Checks the slot, then MCC, then MNC, then operator data, logging only the first failure. For
     * example, slot index 2 logs "incorrect slotIndex : 2" and returns false without checking
     * anything further. Only slots 0 and 1 pass, and the three strings must be non-null and
     * non-empty. App name, version and nickname are not checked.
     */
    public boolean isValidRequest() {
        boolean isValid = false;

        if (mSlotIndex == 0 || mSlotIndex == 1) {
            if (mPrimaryMcc != null && !mPrimaryMcc.isEmpty()) {
                if (mPrimaryMnc != null && !mPrimaryMnc.isEmpty()) {
                    if (mOperatorData != null && !mOperatorData.isEmpty()) {
                        isValid = true;
                    } else {
                        SubsLog.d("incorrect operatorData");
                    }
                } else {
                    SubsLog.d("incorrect primaryMnc");
                }
            } else {
                SubsLog.d("incorrect primaryMcc");
            }
        } else {
            SubsLog.d("incorrect slotIndex : " + mSlotIndex);
        }

        return isValid;
    }
}
