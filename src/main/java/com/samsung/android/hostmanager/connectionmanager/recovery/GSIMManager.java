/*
 * Counts SPP recovery attempts per peer address and, at fixed counts, writes G049 entries through
 * LoggerUtil or tells callers that a gear reset, HCI dump or the retry limit is due. One instance
 * is kept per process, built from the first non-null context. The count map changes only through
 * the synchronized init, increase and get methods, and an absent address reads as 1, so removing
 * it resets the count. Each public check first calls isPossibleStatus and returns false without
 * logging when that fails.
 */
package com.samsung.android.hostmanager.connectionmanager.recovery;

import android.content.Context;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.HashMap;

public class GSIMManager {
    /**
     * Counts up to this value get their own SPP_RETRY entry; counts above it are logged as
     * CONNECTED_FINALLY instead.
     */
    public final static int GSIM_MAX_COUNT = 10;

    private static final String TAG = GSIMManager.class.getSimpleName();

    private static final int G049_RETRY_MAX_CNT = 30;
    private static final int G049_GEAR_RESET_CNT = 6;                                       // 6, 18 times
    private static final int G049_HOST_BT_RESET_CNT = 5;
    private static final int G049_HCI_DUMP_CNT = 9;
    private static final int G049_FIRST_CONNECT_CNT = 1;

    private static GSIMManager pInstance = null;

    private HashMap<String, Integer> mGSIMSPPRecoveryTryCount = null;
    private Context mContext = null;

    private GSIMManager(Context context) {
        mGSIMSPPRecoveryTryCount = new HashMap<>();
        mContext = context;
    }

    /**
     * Returns null for a null context; otherwise the first context passed is kept and later ones
     * are ignored.
     */
    public static GSIMManager getInstance(Context context) {
        if(context == null) {
            DLog.d(TAG, "context was null. so cant get instance");
            return null;
        }

        if(pInstance == null ) {
            pInstance = new GSIMManager(context);
        }
        return pInstance;
    }

    /**
     * GSIM LOG - [G049]
     */
    protected synchronized void initGSIMSppRecoveryTryCnt(String peerDevice) {
        DLog.d(TAG, "initGSIMSppRecoveryTryCnt");
        // Removing the entry rather than storing a value makes getGSIMSppRecoveryTryCnt fall back
        // to 1.
        mGSIMSPPRecoveryTryCount.remove(peerDevice);
    }
    protected synchronized void increaseGSIMSppRecoveryTryCnt(String peerDevice) {
        int value;
        if(mGSIMSPPRecoveryTryCount.containsKey(peerDevice)) {
            value = mGSIMSPPRecoveryTryCount.get(peerDevice) + 1;
        } else {
            // A missing entry reads as 1, so the first increase stores 2, the same as adding 1 to
            // the implicit value.
            value = G049_FIRST_CONNECT_CNT + 1;
        }
        DLog.d(TAG, "increaseGSIMSppRecoveryTryCnt :" + peerDevice + "-" + value);
        mGSIMSPPRecoveryTryCount.put(peerDevice, value);
    }

    protected synchronized int getGSIMSppRecoveryTryCnt(String peerDevice) {
        int retVal = 1;
        if(mGSIMSPPRecoveryTryCount.containsKey(peerDevice)) {
            retVal = mGSIMSPPRecoveryTryCount.get(peerDevice);
        }
        DLog.d(TAG, "getGSIMSppRecoveryTryCnt :" + peerDevice + " - " + retVal);
        return retVal;
    }

    /**
     * At count 1 it only logs SPP_RETRY_0 and leaves the count alone; at any other count it logs
     * SPP_RETRY_n for the current n and then increments, so a count of 3 logs SPP_RETRY_3 and
     * becomes 4.
     */
    public boolean addSPPRetryFirstCntOnly(String peerDevice) {
        if(!isPossibleStatus()) {
            return false;
        }
        int nCount = getGSIMSppRecoveryTryCnt(peerDevice);
        if(nCount == G049_FIRST_CONNECT_CNT) {
            LoggerUtil.insertLog(mContext, "G049", "SPP_RETRY_" + 0);
        } else {
            addSPPretryCnt(peerDevice);
            increaseGSIMSppRecoveryTryCnt(peerDevice);
        }
        return true;
    }

    public boolean addSPPretryCnt(String peerDevice) {
        if(!isPossibleStatus()) { return false; };
        int nCount = getGSIMSppRecoveryTryCnt(peerDevice);
        String spp =  "SPP_RETRY_" + nCount;
        // Counts above GSIM_MAX_COUNT still return true but write nothing.
        if(nCount <= GSIM_MAX_COUNT) {
            LoggerUtil.insertLog(mContext, "G049", spp);
        }
        return true;
    }

    public boolean addBluetoothResetCnt(String peerDevice) {
        if(!isPossibleStatus()) { return false; };
        int nCount = getGSIMSppRecoveryTryCnt(peerDevice);

        DLog.d(TAG, "addBluetoothResetCnt : nCount - " + nCount);

        // Only counts 5 to 12 log; integer division gives BT_RESET_1 for counts 5 through 9 and
        // BT_RESET_2 for 10 through 12.
        if(nCount <= 12 && nCount >= G049_HOST_BT_RESET_CNT) {
            int a = nCount / G049_HOST_BT_RESET_CNT;
            LoggerUtil.insertLog(mContext, "G049", "BT_RESET_" + a);
        }

        return true;
    }

    public boolean addConnectedFinally(String peerDevice) {
        if(!isPossibleStatus()) { return false; };
        int nCount = getGSIMSppRecoveryTryCnt(peerDevice);

        if(nCount > GSIM_MAX_COUNT) {
            LoggerUtil.insertLog(mContext, "G049", "CONNECTED_FINALLY");
        }

        return true;
    }

    /**
     * Gives the same answer as isGearResetCnt for the same address.
     */
    public boolean isNeedWait4ServerResp(String peerDevice) {
        return isGearResetCnt(peerDevice);
    }

    public boolean isHCIDumpCnt(String peerDevice) {
        if(!isPossibleStatus()) { return false; };

        int nCount = getGSIMSppRecoveryTryCnt(peerDevice);
        boolean ret = false;

        if(G049_HCI_DUMP_CNT == nCount) {
            ret = true;
        }

        DLog.d(TAG, "isHCIDumpCnt : nCount - " + nCount + " : " + ret);

        return ret;
    }

    public boolean isGearResetCnt(String peerDevice) {
        if(!isPossibleStatus()) { return false; };
        int nCount = getGSIMSppRecoveryTryCnt(peerDevice);

        boolean ret = false;

        if(G049_GEAR_RESET_CNT == nCount || G049_GEAR_RESET_CNT * 3 == nCount) {
            ret = true;
        }

        DLog.d(TAG, "isGearResetCnt : nCount - " + nCount + " : " + ret);

        return ret;
    }

    public boolean isMAXGSIMRetryCnt(String peerDevice) {
        if(!isPossibleStatus()) { return false; };

        int nCount = getGSIMSppRecoveryTryCnt(peerDevice);
        boolean ret = false;

        // Counts of 30 or more hit the limit; a fresh address reads 1, so it is never at the
        // limit.
        if(G049_RETRY_MAX_CNT <= nCount)  {
            ret = true;
        }

        DLog.d(TAG, "isMaxGsimRetryCnt : nCount - " + nCount + " : " + ret);

        return ret;
    }

    /**
     * Needs a context and a passing device check from SharedCommonUtils; every public check
     * depends on this result.
     */
    private boolean isPossibleStatus() {
        if(mContext == null) {
            return false;
        }

        return SharedCommonUtils.isSamsungDevice();
    }
}
