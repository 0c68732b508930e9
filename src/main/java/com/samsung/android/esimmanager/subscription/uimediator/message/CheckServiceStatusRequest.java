package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * CheckServiceStatus Request
 */
@Accessors(prefix = "m")
public class CheckServiceStatusRequest extends Request {
  /**
   * Service Check Type
   */
  @Setter
  @Getter
  private CheckServiceType mType;

  /**
   * secondary device EID
   */
  @Setter
  @Getter
  private String mSecondaryDeviceEID;

  /**
   * secondary device iccid
   */
  @Setter
  @Getter
  private List<String> mSecondaryDeviceIccid;

  /**
   *
   * @param type Service Check Type
   * @param secondaryDeviceImei secondary device imei string
   * @param secondaryDeviceEID secondary device eid string
   * @param secondaryDeviceIccid secondary device iccid list
   * @param secondaryDeviceModel secondary device model string
   * @param secondaryDeviceSwVersion secondary device software version
   * @param authCode Auth code string
   * @param acToken access token string
   * @param openIdState OpenId state string
   * @param esAddress es address string
   * @param redirectUrl redirect url string
   * @param msisdn msisdn
   * @param otpCode OTP code string
   */
  public CheckServiceStatusRequest(CheckServiceType type, String secondaryDeviceImei,
      String secondaryDeviceEID, List<String> secondaryDeviceIccid,
      String secondaryDeviceModel, String secondaryDeviceSwVersion,
      String authCode, String acToken, String openIdState, String esAddress,
      String redirectUrl, String msisdn, String otpCode) {
    // The parameter order here is imei, EID, iccid, unlike ChangeSubscriptionRequest, so arguments
    // of the same type can be swapped silently.
    super(secondaryDeviceImei, secondaryDeviceModel, secondaryDeviceSwVersion,
        authCode, acToken, openIdState, esAddress, redirectUrl, msisdn, otpCode);
    // With the m prefix stripped, Lombok exposes getType/setType, getSecondaryDeviceEID and
    // getSecondaryDeviceIccid, so all three can change after construction.
    this.mType = type;
    this.mSecondaryDeviceEID = secondaryDeviceEID;
    // Stored without copying and may be null; this class has no validity check.
    this.mSecondaryDeviceIccid = secondaryDeviceIccid;
  }
}
