/*
 * Answers carrier-specific questions about the phone's selected SIM and the device's eSIM
 * profiles, using MCC/MNC codes, carrier-name literals, the stored sales code and the gear CSC.
 * Callers reach it through getInstance, which returns one shared instance created lazily by the
 * holder class. The Korean-match check first gates on the SIM's MCC through isOperatorKorea. It
 * then maps the phone SIM's carrier to its accepted gear CSC codes in GEAR_CSC and compares them
 * with the device's CSC. SIM, profile and preference lookups go to eSIMUtil, HostManagerInterface
 * and HostManagerUtils, and the only state the class keeps is that map.
 */
package com.samsung.android.gearoplugin.esim.android.model;

import android.content.Context;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OperatorFeature {
    private static final String TAG = OperatorFeature.class.getSimpleName();

    /**
     * Holder idiom: OperatorFeatureHolder is initialised on the first call, and JVM class
     * initialisation creates INSTANCE once even when callers arrive concurrently.
     */
    public static OperatorFeature getInstance() {
        return OperatorFeatureHolder.INSTANCE;
    }

    /**
     * Maps a phone SIM carrier name, as returned by getSIMCarrier, to the two gear CSC codes
     * accepted for it. Keys are matched case-sensitively. Double-brace initialisation makes this
     * an anonymous HashMap subclass.
     */
    public final Map<String, String[]> GEAR_CSC = new HashMap<String, String[]>() {
        {
            put("SKT", new String[]{"SKC", "SKO"});
            put("KT", new String[]{"KTC", "KTO"});
            put("LGT", new String[]{"LUC", "LUO"});
        }
    };

    /**
     * Returns false if any argument is null. Equal carrier names (case-sensitive) count as the
     * same carrier without checking codes. Otherwise all four MCC/MNC values must be present and
     * both compareValue checks must pass. Example: the names differ and the profile's MNC is null,
     * which gives false.
     */
    public boolean isProfileSameCarrierWithPhone(SimInfo simInfo, String simCarrier, ProfileInfo profileInfo) {
        boolean isSameNetworks = true;

        if (simInfo == null || profileInfo == null || simCarrier == null) {
            return false;
        }

        String simMcc = simInfo.getMcc();
        String simMnc = simInfo.getMnc();

        EsimLog.dw(TAG, "isProfileSameCarrierWithPhone() - mcc : "
                + simMcc + ", mnc : " + simMnc + " / " + simCarrier + " / profile : " + profileInfo);

        if (!simCarrier.equals(profileInfo.getCarrierName())) {
            if (simMcc != null && simMnc != null && profileInfo.getMcc() != null && profileInfo.getMnc() != null) {
                // The ternary keeps the current true only when both codes match and yields false
                // otherwise, so it amounts to assigning the combined comparison.
                isSameNetworks = CallforwardingUtil.compareValue(simMcc, profileInfo.getMcc())
                        && CallforwardingUtil.compareValue(simMnc, profileInfo.getMnc()) ? isSameNetworks : false;

                EsimLog.dw(TAG, "isProfileSameCarrierWithPhone() - result : " + isSameNetworks);
            } else {
                isSameNetworks = false;
            }
        }

        return isSameNetworks;
    }

    /**
     * Scans the device's eSIM profile list for a carrier name equal to carrierName, ignoring case,
     * and stops at the first hit. A null or empty list, profiles with a null name, or a null
     * carrierName all lead to false.
     */
    public boolean isOperatorProfileAlreadyExist(String deviceID, String carrierName) {
        boolean sameOperatorProfileExists = false;
        String profileCarrierName;
        EsimLog.dw(TAG,"isOperatorProfileAlreadyExist  operatorName"+carrierName);
        ArrayList<ProfileInfo> mEsimProfileList = eSIMUtil.getEsimProfileList(deviceID);
        if (mEsimProfileList != null && !mEsimProfileList.isEmpty()) {
            for (ProfileInfo profileInfo : mEsimProfileList) {
                profileCarrierName = profileInfo.getCarrierName();
                EsimLog.dw(TAG,"isOperatorProfileAlreadyExist  carrierName"+profileCarrierName);
                if (profileCarrierName != null && profileCarrierName.equalsIgnoreCase(carrierName)) {
                    sameOperatorProfileExists = true;
                    break;
                }
            }
        }
        EsimLog.dw(TAG,"isOperatorProfileAlreadyExist  sameOperatorProfileExists"+sameOperatorProfileExists);
        return sameOperatorProfileExists;
    }

    /**
     * True only when the selected phone SIM passes isOperatorKorea and the gear CSC exactly equals
     * one of the codes GEAR_CSC lists for that SIM's carrier. A missing SIM, or a carrier that is
     * null or unlisted, gives false.
     */
    public boolean isMatchedKoreanOperatorWithSIMCarrier(Context context, String deviceID) {

        if (getInstance().isOperatorKorea(context, deviceID)) {
            SimInfo simInfo = eSIMUtil.getSelectedPhoneSim(context, deviceID);
            if (simInfo != null) {
                String csc;
                String simCarrier = HostManagerInterface.getInstance().getSIMCarrier(deviceID, simInfo.getMcc(), simInfo.getMnc());
                String gearCSC = HostManagerUtils.getGearCSC(context, deviceID);
                EsimLog.dw(TAG, "isMatchedKoreanOperatorWithSIMCarrier() - gearCSC : " + gearCSC + "phoneSimCarrier : " + simCarrier);
                String[] Cscinfos = GEAR_CSC.get(simCarrier);
                // carriers not listed in GEAR_CSC have no matching gear CSC
                if (Cscinfos != null) {
                    for (String cscinfo : Cscinfos) {
                        csc = cscinfo;
                        if (csc.equals(gearCSC)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads SALES_CODE from the bnr_deviceinfo preference file for the device and matches it
     * against a fixed sales code, ignoring case. A missing value gives false because the literal
     * is the receiver of equalsIgnoreCase.
     */
    public boolean isVerizonSalescode(String deviceID) {
        String mSalescode = HostManagerInterface.getInstance().getPreferenceWithFilename(
                deviceID, "bnr_deviceinfo", "SALES_CODE");
        EsimLog.dw(TAG, "isVerizonSalescode() - Salescode : " + mSalescode);

        return "VZW".equalsIgnoreCase(mSalescode);
    }

    /**
     * This check and the two after it call equalsIgnoreCase on a constant, so a null carrierName
     * returns false instead of throwing.
     */
    public boolean isVerizonOperatorCarrier(String carrierName) {
        EsimLog.dw(TAG, "isVerizonOperatorCarrier() - operatorName : " + carrierName);
        return "Verizon".equalsIgnoreCase(carrierName);
    }

    public boolean isATTOperatorCarrier(String carrierName) {
        EsimLog.dw(TAG, "isATTOperatorCarrier() - operatorName : " + carrierName);
        return "ATT".equalsIgnoreCase(carrierName);
    }

    public boolean isKTOperatorCarrier(String carrierName) {
        EsimLog.dw(TAG, "isKTOperatorCarrier() - operatorName : " + carrierName);
        return "KT".equalsIgnoreCase(carrierName);
    }

    /**
     * Looks only at the selected phone SIM's MCC. No SIM, or a null MCC, gives false.
     */
    public boolean isOperatorKorea(Context context, String deviceID) {
        boolean IsOperatorKorea;

        String Mcc;
        SimInfo simInfo = eSIMUtil.getSelectedPhoneSim(context, deviceID);
        if (simInfo == null) {
            EsimLog.dw(TAG, "isOperatorKorea() - SimInfo is NULL");
            IsOperatorKorea = false;

        } else {
            Mcc = simInfo.getMcc();

            if ("450".equals(Mcc)) {
                IsOperatorKorea = true;
            } else {
                IsOperatorKorea = false;
            }
        }

        return IsOperatorKorea;
    }

    /**
     * Both the MCC and the MNC of the selected phone SIM must equal fixed strings exactly, so an
     * MNC written with extra leading zeros would not match.
     */
    public boolean isVodafoneUK(Context context, String deviceID) {
        boolean IsVodafone = false;
        String Mcc;
        SimInfo simInfo = eSIMUtil.getSelectedPhoneSim(context, deviceID);
        if (simInfo == null) {
            EsimLog.dw(TAG, "isVodafoneUK() - SimInfo is NULL");
            IsVodafone = false;
        } else {
            Mcc = simInfo.getMcc();
            String mnc = simInfo.getMnc();
            if (("234".equals(Mcc)) && ("15".equals(mnc))) {
                IsVodafone = true;
            }
        }
        return IsVodafone;
    }


    public static class OperatorFeatureHolder {
        private static final OperatorFeature INSTANCE = new OperatorFeature();
    }
}
