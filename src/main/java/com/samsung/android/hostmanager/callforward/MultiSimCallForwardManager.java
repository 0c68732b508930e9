/*
 * Runs a call-forwarding set or query over each ready SIM slot in turn, handing each slot to its
 * own CallForwardManager and combining the per-slot outcomes. A constructor fixes the ordered list
 * of slots in mSimState, or leaves it null when airplane mode is on or a shutdown is requested. A
 * start method moves mCurrentSimId to the first slot and keeps the work in mCFAction.
 * mInternalListener records each slot's outcome, then either reruns mCFAction for the next slot
 * after 500 ms on the main looper, or stores the final state through StatusUtils and reports to
 * the external listener. The static isProgress flag, shared by every instance, rejects overlapping
 * operations until a final report or clear().
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.hostmanager.aidl.CallForwardSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;
import java.util.List;

public class MultiSimCallForwardManager  {
    private static final String TAG = MultiSimCallForwardManager.class.getSimpleName();

    /**
     * Each constant's value is the slot index passed to LMultiSimManager, where SLOT1 is 0 and
     * SLOT2 is 1.
     */
    public enum SimState {
        SLOT1(0),SLOT2(1);

        private final int value;

        private SimState(final int value) {
            this.value = value;
        }
        public int value() { return value; }
    }

    /**
     * Indexes into the two result arrays by slot identity, not by processing order.
     */
    private static final int INT_SLOT1 = 0;
    private static final int INT_SLOT2 = 1;

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_UNKNOWN = -1;

    private Context mContext;
    private String deviceID;
    /**
     * Slots to process, in order. It stays null when the chosen slot is not ready in the
     * single-slot cases, becomes empty on a dual model with no ready slot, and is nulled under
     * airplane mode or shutdown. In every one of these cases isExistNextSim is false.
     */
    private SimState[] mSimState;
    /**
     * Position in mSimState of the slot being processed. It starts at -1 so that the first
     * setNextSimId lands on 0.
     */
    private int mCurrentSimId = -1;
    /**
     * Kept so proceedNextSimSot can replay the same work for the next slot. Each replay builds a
     * new CallForwardManager for whichever slot is then current.
     */
    private CFAction mCFAction;
    /**
     * Static, so the busy state is shared across all instances, not per device or per manager.
     */
    public static boolean isProgress = false;
    private ICallForwardListener mExternalListener;
    /**
     * Set results start as UNKNOWN, so a slot never processed stays UNKNOWN. Query results start
     * as FAILED and are only ever raised to SUCCESS.
     */
    private final int[] simResultsSetCF = {RESULT_UNKNOWN, RESULT_UNKNOWN};
    private final int[] simResultsGetCF = {RESULT_FAILED, RESULT_FAILED};
    interface CFAction {
        void doAction();
    }
    /**
     * On a dual model, SLOT2 is added before SLOT1, so when both are present mSimState is [SLOT2,
     * SLOT1] and the second slot is handled first.
     */
    public MultiSimCallForwardManager(Context context, String deviceID, ICallForwardListener listener) {
        init(context,deviceID,listener);

        boolean isDualModel = isDualModel();

        Log.i(TAG, "MultiSimCallForwardManager() - listener : " + listener);

        if (isDualModel) {
            List<SimState> simStateList = new ArrayList<>();
            if (isSimExist(SimState.SLOT2)) {
                Log.i(TAG, "MultiSimCallForwardManager() - add SLOT2");
                simStateList.add(SimState.SLOT2);
            } else {
                Log.e(TAG, "MultiSimCallForwardManager() - sim SLOT2 not ready");
            }

            if (isSimExist(SimState.SLOT1)) {
                Log.i(TAG, "MultiSimCallForwardManager() - add SLOT1");
                simStateList.add(SimState.SLOT1);
            } else {
                Log.e(TAG, "MultiSimCallForwardManager() - sim SLOT1 not ready");
            }
            mSimState = new SimState[simStateList.size()];
            simStateList.toArray(mSimState);
        } else {
            if(isSimExist(SimState.SLOT1)) {
                mSimState = new SimState[] {SimState.SLOT1};
            } else {
                Log.e(TAG, "MultiSimCallForwardManager() - default slot is not ready");
            }
        }
        // These checks run after the list is built, so airplane mode or a pending shutdown
        // overrides it with null.
        checkAirplaneMode();
        checkRebootingState();
        simStatesToString();
    }
    /**
     * Restricts processing to the single given slot, if that slot is present.
     */
    public MultiSimCallForwardManager(Context context, String deviceID, ICallForwardListener listener,SimState sim) {
        init(context, deviceID, listener);

        Log.i(TAG, "MultiSimCallForwardManager() - sim : " + sim + ", deviceID : " + deviceID + ", listener :" + listener);
        if(isSimExist(sim)) {
            mSimState = new SimState[] {sim};
        } else {
            Log.e(TAG, "MultiSimCallForwardManager() - sim is not ready");
        }
        checkAirplaneMode();
        checkRebootingState();
        simStatesToString();
    }


    private void init (Context context, String deviceID, ICallForwardListener listener) {
        mContext = context;
        this.deviceID = deviceID;
        mExternalListener = listener;
    }
    private void checkAirplaneMode() {
        if (CallForwardManager.isAirplaneModeOn(mContext)) {
            mSimState = null;
            Log.i(TAG, "MultiSimCallForwardManager() - Airplane mode is ON");
        }
    }
    private void checkRebootingState() {
        String rebootValue = SystemPropertyFactory.getAndroidSystemProperty().get("sys.shutdown.requested");
        Log.i(TAG, "checkRebootingState() - rebootValue " + rebootValue);
        // A property value starting with "1" is treated as a shutdown in progress; an empty or
        // missing value is ignored.
        if (!TextUtils.isEmpty(rebootValue) && rebootValue.startsWith("1")) {
            mSimState = null;
            Log.i(TAG, "checkRebootingState() - device is in Rebooting state");
        }
    }

    private SimState getCurrentSim() {
        // Returns null whenever mCurrentSimId is out of range, for example -1 before the first
        // start.
        return (isExistSim() == true)? mSimState[mCurrentSimId] : null;
    }

    private void setNextSimId() {
        mCurrentSimId++;
    }

    private boolean isExistSim() {
        boolean res = false;
        if (mSimState != null && mCurrentSimId >= 0 && mCurrentSimId < mSimState.length) {
            res = true;
        }
        return res;
    }

    private boolean isExistNextSim() {
        boolean res = false;
        // There is no lower-bound check on purpose: with mCurrentSimId at -1 and one slot, -1 + 1
        // < 1 holds, so a fresh manager reports a first slot.
        if (mSimState != null && mCurrentSimId + 1 < mSimState.length) {
            res = true;
        }
        return res;
    }

    private void simStatesToString() {
        int size = (mSimState == null) ? -1 : mSimState.length;
        Log.i(TAG, "statesToString() - size : " + size);
        for (int i = 0; i < size; i++) {
            Log.i(TAG, "state [" + i + "] = " + mSimState[i]);
        }
    }
     /**
      * Receives each per-slot CallForwardManager's outcome and decides whether to continue with
      * the next slot or finish.
      */
     ICallForwardListener mInternalListener = new ICallForwardListener() {
        @Override
        public void onSetCallForwardSuccess(String deviceID, String number, boolean activate, int[] simResult) {
            CommonUtils.printPhoneNumber(TAG, "mInternalListener::onSetCallForwardSuccess()", number);

            Log.i(TAG, "mInternalListener::onSetCallForwardSuccess() - activate : " + activate + ", simState : " + getCurrentSim());

            // The outcome is recorded before moving on, because the slot index comes from
            // getCurrentSim and proceedNextSimSot advances it.
            updateSetSuccessCFSimResult(true);

            if (isExistNextSim()) {
                proceedNextSimSot();
            } else {
                handleSetCallForwardSuccess(deviceID, number, activate);
            }

        }

        @Override
        public void onSetCallForwardError(String deviceID, boolean activate, int errorCode) {
            Log.i(TAG, "mInternalListener::onSetCallForwardError() - activate : " + activate + ", reason : " + errorCode + ", simState : " + getCurrentSim());
            updateSetSuccessCFSimResult(false);

            if (isExistNextSim()) {
                proceedNextSimSot();
            } else if (simResultsSetCF[INT_SLOT1] == RESULT_SUCCESS || simResultsSetCF[INT_SLOT2] == RESULT_SUCCESS) {
                handleSetCallForwardSuccess(deviceID, "", activate);
            } else {
                handleSetCallForwardError(deviceID, activate, errorCode);
            }
        }

        @Override
        public void onGetCallForwardSuccess(String deviceID, String number, int[] simResult) {
            CommonUtils.printPhoneNumber(TAG, "mInternalListener::onGetCallForwardSuccess()", number);

            updateGetSuccessCFSimResult();
            if (isExistNextSim()) {
                proceedNextSimSot();
            } else {
                handleGetCallForwardSuccess(deviceID, number);
            }
        }

        @Override
        public void onGetCallForwardError(String deviceID) {
            Log.i(TAG, "mInternalListener::onGetCallForwardError()");

            // A query error is not recorded, so that slot keeps FAILED, and the final report still
            // goes through the success path with an empty number.
            if (isExistNextSim()) {
                proceedNextSimSot();
            } else {
                handleGetCallForwardSuccess(deviceID, "");
            }
        }

        @Override
        public void onProgress(String deviceID, boolean activate) {
            Log.i(TAG, "mInternalListener::onProgress() - activate : " + activate);
        }
    };

    public void startsetCallForwarding(String number) {
        // A null or empty number means deactivate forwarding.
        boolean activate = !TextUtils.isEmpty(number);

        Log.i(TAG, "startsetCallForwarding() - isProgress : " + isProgress);
        // While another operation is running, only onProgress is sent and isProgress is left set.
        if (isProgress) {
           handleOnProgressCallForwardError(deviceID, activate);
        } else {
            isProgress = true;

            // Because mCurrentSimId starts at -1, this holds whenever mSimState is non-empty.
            if (isExistNextSim()) {
                setNextSimId();

                mCFAction = new CFAction() {
                    @Override
                    public void doAction() {
                        Log.i(TAG, "startsetCallForwarding()::doAction()");

                        CallForwardManager cfManager = new CallForwardManager(
                                mContext, deviceID, mInternalListener, getCallForwardSetupBySim(), getCurrentSim());
                        cfManager.startsetCallForwarding(number);
                    }
                };
                mCFAction.doAction();

            } else {
                Log.e(TAG, "startsetCallForwarding() - sim slots are not ready");
                int reason = 6;
                // handleSetCallForwardError also clears isProgress, so a failure with no slots
                // does not block later requests.
                handleSetCallForwardError(deviceID, activate, reason);
            }
        }
    }

    public void startgetCallForwarding() {

        // Unlike the set path, a busy query is answered with onGetCallForwardError.
        if (isProgress) {
            Log.i(TAG, "startgetCallForwarding()");
            if (null != mExternalListener) {
                mExternalListener.onGetCallForwardError(deviceID);
            }
        } else {
            isProgress = true;

            if (isExistNextSim()) {
                setNextSimId();

                mCFAction = new CFAction() {
                    @Override
                    public void doAction() {
                        Log.i(TAG, "startgetCallForwarding() - doAction()");
                        CallForwardManager cfManager = new CallForwardManager(mContext, deviceID, mInternalListener, getCallForwardSetupBySim(), getCurrentSim());
                        cfManager.startgetCallForwarding();
                    }
                };
                mCFAction.doAction();
            } else {
                Log.e(TAG, "startgetCallForwarding() - sim slots are not ready");

                // With no ready slot, the query is reported as success with an empty number and
                // the results array unchanged.
                String stubNumber = "";
                handleGetCallForwardSuccess(deviceID, stubNumber);
            }
        }
    }

    private CallForwardSetup getCallForwardSetupBySim() {
        // Both SLOT1 and a null current slot select the first SIM's setup.
        return getCurrentSim() == SimState.SLOT2 ?
                CallForwardParser.getInstance().getCallForwardSetupSim2() : CallForwardParser.getInstance().getCallForwardSetupSim1();
    }

    public static boolean isDualModel() {

        if (!SharedCommonUtils.isSamsungDevice()) {
            Log.i(TAG, "isDualModel() - Non Samsung device");
            return false;
        }

        boolean res = LMultiSimManager.isDual();
        Log.i(TAG, "isDualModel() - Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT + ", res : " + res);
        return res;
    }

    private boolean isSimExist(SimState simState) {
        boolean res = LMultiSimManager.isSimExists(simState.value());

        Log.i(TAG, "isSimExist() - simState : " + simState + ", res : " + res);
        return res;
    }

    public static String getPhoneTypeSim1() {
        String res = LMultiSimManager.getPhoneType(SimState.SLOT1.value());

        Log.i(TAG, "getPhoneTypeSim1() - res : " + res);
        return res;
    }

    public static String getPhoneTypeSim2() {
        String res = LMultiSimManager.getPhoneType(SimState.SLOT2.value());
        Log.i(TAG, "getPhoneTypeSim2() - res : " + res);
        return res;
    }

    public static String getPhoneNumberSim1() {
        String res = LMultiSimManager.getPhoneNumber(SimState.SLOT1.value());
        CommonUtils.printPhoneNumber(TAG, "getPhoneNumberSim1()", res);
        return res;
    }
    public static String getPhoneNumberSim2() {
        String res = LMultiSimManager.getPhoneNumber(SimState.SLOT2.value());
        CommonUtils.printPhoneNumber(TAG, "getPhoneNumberSim2()", res);
        return res;
    }
    private void proceedNextSimSot() {
        Log.i(TAG, "proceedNextSimSot()");

        setNextSimId();

        // The index is advanced immediately, but doAction runs 500 ms later on the main thread, so
        // getCurrentSim inside it already sees the next slot.
        Handler newHandler = new Handler(Looper.getMainLooper());
        newHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCFAction.doAction();
            }
        }, 500L);
    }

    private void updateSetSuccessCFSimResult(boolean isSuccess) {
        int index = (getCurrentSim() == SimState.SLOT2) ? INT_SLOT2 : INT_SLOT1;
        Log.i(TAG, "updateSetSuccessCFSimResult() - index : " + index);
        simResultsSetCF[index] = (isSuccess == true) ? RESULT_SUCCESS : RESULT_FAILED;
    }

    private void updateGetSuccessCFSimResult() {
        int index = (getCurrentSim() == SimState.SLOT2) ? INT_SLOT2 : INT_SLOT1;
        Log.i(TAG, "updateGetSuccessCFSimResult() - index : " + index);
        simResultsGetCF[index] = RESULT_SUCCESS;
    }

    private void handleSetCallForwardSuccess(String deviceID, String number, boolean activate) {
        if(simResultsSetCF[INT_SLOT1] == RESULT_SUCCESS) {
            // Only slots whose set succeeded are stored, as 1 when activating and 0 when
            // deactivating. isProgress is cleared only after the listener has been called.
            StatusUtils.updateCallForwardingStateSim1(deviceID, (activate == true) ? 1 : 0);
        }

        if(simResultsSetCF[INT_SLOT2] == RESULT_SUCCESS) {
            StatusUtils.updateCallForwardingStateSim2(deviceID, (activate == true) ? 1 : 0);
        }

        if(null != mExternalListener) {
            mExternalListener.onSetCallForwardSuccess(deviceID, number, activate, simResultsSetCF);
        }
        isProgress = false;
    }

    private void handleSetCallForwardError(String deviceID, boolean activate, int reason) {
        if (null != mExternalListener) {
            mExternalListener.onSetCallForwardError(deviceID, activate, reason);
        }
        isProgress = false;
    }

    private void handleOnProgressCallForwardError(String deviceID, boolean activate) {
        if (null != mExternalListener) {
            mExternalListener.onProgress(deviceID, activate);
        }
    }

    private void handleGetCallForwardSuccess(String deviceID, String number) {
        // activate is fixed at true, so every slot whose query succeeded is stored as 1, whatever
        // number was returned.
        boolean activate = true;
        if(simResultsGetCF[INT_SLOT1] == RESULT_SUCCESS) {
            StatusUtils.updateCallForwardingStateSim1(deviceID, (activate == true) ? 1 : 0);
        }
        if(simResultsGetCF[INT_SLOT2] == RESULT_SUCCESS) {
            StatusUtils.updateCallForwardingStateSim2(deviceID, (activate == true) ? 1 : 0);
        }

        if (null != mExternalListener) {
            mExternalListener.onGetCallForwardSuccess(deviceID, number, simResultsGetCF);
        }
        isProgress = false;
    }

    /**
     * Resets the shared flag so a new operation can start even if one is still in flight.
     */
    public static void clear() {
        Log.i(TAG, "clear()");
        isProgress = false;
    }

    public static void doDisableCallForwardingModemIsOff(Context context, String deviceID, ICallForwardListener listener) {
        Log.i(TAG, "doDisableCallForwardingModemIsOff() - listener : " + listener);

        // These stored states are the ones written by the success handlers above.
        int callforwardingState_Sim1 = StatusUtils.getCallForwardingStateSim1(context, deviceID);
        int callforwardingState_Sim2 = StatusUtils.getCallForwardingStateSim2(context, deviceID);

        Log.i(TAG, "doDisableCallForwardingModemIsOff() - callforwardingState_Sim1 : " + callforwardingState_Sim1 + ", callforwardingState_Sim2 : " + callforwardingState_Sim2);
        // If either slot is stored as forwarding, a dual-aware manager is built and an empty
        // number is sent to deactivate every ready slot. The outcome goes to the given listener.
        if (callforwardingState_Sim1 == 1 || callforwardingState_Sim2 == 1) {

            MultiSimCallForwardManager cfManager = new MultiSimCallForwardManager(context, deviceID, listener);
            cfManager.startsetCallForwarding("");
        }
    }
}
