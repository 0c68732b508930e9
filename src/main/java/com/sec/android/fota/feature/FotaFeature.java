/*
 * Decides region-dependent FOTA behaviour: whether the device counts as China or Australia, which
 * push type to use and which URL prefix to pick. The region flags are computed once when the class
 * loads, from the customer code on Samsung devices, the SIM and network MCC, and the m_cc value
 * from XDBAccessory info.
 */
package com.sec.android.fota.feature;

import com.welveza.db.file.XDBAccessory;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.common.ProviderInfo;

public class FotaFeature {
    /**
     * Both flags are fixed at class load, so later changes to the SIM or customer code are not
     * seen while the class stays loaded.
     */
    public static final boolean isChina = _isChina();
    public static final boolean isAustralia = _isAustralia();
    public static final String PUSH_SPP = "SPP";
    public static final String CHINA_PRE_URL = "chn";
    public static final String DEFAULT_PRE_URL = "www";

    private static boolean _isChina() {
        ProviderInfo info = new ProviderInfo();
        String cscCode = null;

        if (ProviderInfo.isSamsungDevice()) {
            cscCode = info.getCustomerCode();
            // A match uses substring search in the slash-separated list, not an exact entry match.
            if ("CTC/CHN/CHM/CHU/CHC/CHZ".contains(cscCode))
                return true;
        }

        String simMCC = "";
        String networkMCC = "";

        info.readProviderOperator(FotaProviderApplication.getContext());
        simMCC = info.getMCC();
        networkMCC = info.getNetMCC();

        // Without a customer code match, either MCC or the accessory's stored m_cc can still set
        // the flag.
        if ("460".equals(simMCC) || "460".equals(networkMCC) || "CTC/CHN/CHM/CHU/CHC/CHZ".contains(XDBAccessory.xdbAccessoryGetInfo().m_cc)) {
            return true;
        }

        return false;
    }

    private static boolean _isAustralia() {
        ProviderInfo info = new ProviderInfo();
        String cscCode = null;

        if (ProviderInfo.isSamsungDevice()) {
            cscCode = info.getCustomerCode();
            if ("XSA/OPS/TEL/VAU/OPP/TLP/VAP".contains(cscCode))
                return true;
        }

        String simMCC = "";
        String networkMCC = "";

        info.readProviderOperator(FotaProviderApplication.getContext());
        simMCC = info.getMCC();
        networkMCC = info.getNetMCC();

        if ("505".equals(simMCC) || "505".equals(networkMCC) || "XSA/OPS/TEL/VAU/OPP/TLP/VAP".contains(XDBAccessory.xdbAccessoryGetInfo().m_cc)) {
            return true;
        }

        return false;
    }

    /**
     * The China flag forces SPP; otherwise the accessory's push type decides, compared
     * case-insensitively, and an exception there gives false.
     */
    public static boolean isSPPPushType() {
        if (isChina)
            return true;

        try {
            if (PUSH_SPP.equalsIgnoreCase(XDBAccessory.xdbAccessoryGetInfo().m_pushtype))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String getUrlPrefix() {
        return isChina ? CHINA_PRE_URL : DEFAULT_PRE_URL;
    }

    public static boolean isWiFionlyOnRoaming() {
        // return true if Wi-Fi only update should be block in roaming
        return true;
    }

    public static boolean isUnableMessageOnRoaming() {
        // return true if unable download message should be display in
        // roaming
        return true;
    }

}
