package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.ChangeSubscriptionType;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * ChangeSubscription Request
 */
public class ChangeSubscriptionRequest extends Request {
  /** subscription change type */
  private ChangeSubscriptionType mType;

  /**
   * May be null; getSecondaryDeviceIccid returns it as is, while getIccidList first replaces null
   * with an empty list.
   */
  private List<String> mSecondaryDeviceIccid;
  private String mSecondaryDeviceImsi;
  private String mSecondaryDeviceEID;

  /**
   * get secondary device iccid
   * @return secondary device iccid list
   */
  public List<String> getSecondaryDeviceIccid() {
    return mSecondaryDeviceIccid;
  }

  /**
   * get secondary device imsi
   * @return secondary device imsi string
   */
  public String getSecondaryDeviceImsi() {
    return mSecondaryDeviceImsi;
  }

  /**
   * get secondary device eid
   * @return secondary device eid string
   */
  public String getSecondaryDeviceEID() {
    return mSecondaryDeviceEID;
  }

  /**
   *
   * @param type subscription change type
   * @param secondaryDeviceIccid secondary device iccid list
   * @param secondaryDeviceImsi secondary device imsi string
   * @param secondaryDeviceImei secondary device imei string
   * @param secondaryDeviceEID secondary device eid string
   * @param secondaryDeviceModel secondary device model string
   * @param secondaryDeviceSwVersion secondary device software version
   * @param authCode Auth code string
   * @param acToken access token string
   * @param openIdState openid state string
   * @param esAddress es address string
   * @param redirectUrl redirect URL string
   * @param msisdn msisdn
   * @param otpCode OTP code string
   */
  public ChangeSubscriptionRequest(ChangeSubscriptionType type,
      List<String> secondaryDeviceIccid, String secondaryDeviceImsi, String secondaryDeviceImei,
      String secondaryDeviceEID, String secondaryDeviceModel, String secondaryDeviceSwVersion,
      String authCode, String acToken, String openIdState, String esAddress,
      String redirectUrl, String msisdn, String otpCode) {
    // IMEI, model, software version and the auth fields live in Request; isValidReqeust reads
    // mSecondaryDeviceImei from there.
    super(secondaryDeviceImei, secondaryDeviceModel, secondaryDeviceSwVersion,
        authCode, acToken, openIdState, esAddress, redirectUrl, msisdn, otpCode);
    this.mType = type;
    // The caller's list is stored without copying, so later changes on either side are shared.
    this.mSecondaryDeviceIccid = secondaryDeviceIccid;
    this.mSecondaryDeviceImsi = secondaryDeviceImsi;
    this.mSecondaryDeviceEID = secondaryDeviceEID;
  }

  /**
   * get subscription change type
   * @return ChangeSubscriptionType
   */
  public ChangeSubscriptionType getType() {
    return mType;
  }

  /**
   * get secondary device iccid list
   * @return secondary device iccid list
   */
  public List<String> getIccidList() {
    // The empty list is stored back in the field, so repeated calls return the same list and items
    // added to it are kept.
    if (mSecondaryDeviceIccid == null) {
      mSecondaryDeviceIccid = new ArrayList<>();
    }
    return mSecondaryDeviceIccid;
  }

  /**
   * check if request is valid
   * @return if request is valid or not
   */
  public boolean isValidReqeust() {
    // Checks run in order and only the first failing field is logged; IMSI and ICCID are never
    // checked.
    if (mType == null) {
      SubsLog.d("incorrect subscriptionType");
    } else if (mSecondaryDeviceImei == null || mSecondaryDeviceImei.isEmpty()) {
      SubsLog.d("incorrect secondaryDeviceIMEI");
    } else if (mSecondaryDeviceEID == null || mSecondaryDeviceEID.isEmpty()) {
      SubsLog.d("incorrect secondaryDeviceEID");
    } else {
      return true;
    }
    return false;
  }
}
