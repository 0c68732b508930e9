package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * GetOperatorInfo Request
 */
@Accessors(prefix = "m")
public class GetOperatorInfoRequest {
  @Setter
  @Getter
  private int mSlotIndex;
  @Setter
  @Getter
  private String mPrimaryMcc;
  @Setter
  @Getter
  private String mPrimaryMnc;

  /**
   *
   * @param slotIndex phone slot index
   * @param primaryMcc MCC
   * @param primaryMnc MNC
   */
  public GetOperatorInfoRequest(int slotIndex, String primaryMcc, String primaryMnc) {
    // Neither the constructor nor the setters check values; callers must use isValidRequest.
    this.mSlotIndex = slotIndex;
    this.mPrimaryMcc = primaryMcc;
    this.mPrimaryMnc = primaryMnc;
  }

  /**
   * check request validity
   * @return whether valid or not
   */
  public boolean isValidRequest() {
    // only slots 0 and 1 are accepted
    if (mSlotIndex != 0 && mSlotIndex != 1) {
      SubsLog.d("incorrect slotIndex : " + mSlotIndex);
    } else if (mPrimaryMcc == null || mPrimaryMcc.isEmpty()) {
      SubsLog.d("incorrect primaryMcc");
    } else if (mPrimaryMnc == null || mPrimaryMnc.isEmpty()) {
      SubsLog.d("incorrect primaryMnc");
    } else {
      return true;
    }

    // Reached when any check fails; only the first failing field is logged, and MCC/MNC content
    // beyond non-empty is not checked.
    return false;
  }
}
