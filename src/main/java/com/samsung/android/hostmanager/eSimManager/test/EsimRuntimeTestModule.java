/*
 * Tracks a step counter for an SMS_OPT test sequence and rewrites subscription responses as the
 * sequence advances. In the MSISDN, CODE and CODE_RESULT steps, a non-success response is swapped
 * for a success response carrying a fixed code. Every call moves the step forward, and the DONE
 * step returns it to IDLE.
 */
package com.samsung.android.hostmanager.eSimManager.test;

import com.samsung.android.hostmanager.aidl.StartSubscriptionResponse;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

public class EsimRuntimeTestModule {
    private static final String TAG = EsimRuntimeTestModule.class.getSimpleName();
    public static final int STEP_IDLE = 0;
    public static final int STEP_SMS_OPT_MSISDN = 1;
    public static final int STEP_SMS_OPT_CODE = 2;
    public static final int STEP_SMS_OPT_CODE_RESULT = 3;
    public static final int STEP_SMS_OPT_DONE = 4;
    /**
     * Starts at -1, which matches no step constant, so responses pass through untouched until
     * setSmsOptTestStep selects a step.
     */
    private int mSmsOptStep = -1;
    public int getSmsOptTestStep() {
        return mSmsOptStep;
    }

    public void setSmsOptTestStep(int step) {
        mSmsOptStep = step;
    }


    public StartSubscriptionResponse convertSmsOptReponseForTest(StartSubscriptionResponse msg) {
        String result = msg.getResult();
        msg.getResultCode();

        EsimLog.d(TAG, "mSmsOptStep : " + mSmsOptStep + "   result : "+result);
        switch (mSmsOptStep) {
            case STEP_SMS_OPT_MSISDN:
                mSmsOptStep = STEP_SMS_OPT_CODE;
                // Example: at STEP_SMS_OPT_MSISDN with result "FAIL", the step becomes
                // STEP_SMS_OPT_CODE and a "SUCCESS" response with code 1008 is returned. A real
                // success is returned as is but still advances the step. A null result counts as
                // non-success.
                if(!"SUCCESS".equalsIgnoreCase(result))
                     return new StartSubscriptionResponse("SUCCESS", 1008, null, null,null,null,null,null,true,null,null,null);
                else
                     return msg;
            case STEP_SMS_OPT_CODE:
                mSmsOptStep = STEP_SMS_OPT_CODE_RESULT;
                if(!"SUCCESS".equalsIgnoreCase(result))
                    return new StartSubscriptionResponse("SUCCESS", 1009, null, null,null,null,null,null,true,null,null,null);
                else
                    return msg;
            case STEP_SMS_OPT_CODE_RESULT:
                mSmsOptStep = STEP_SMS_OPT_DONE;
                if(!"SUCCESS".equalsIgnoreCase(result))
                    return new StartSubscriptionResponse("SUCCESS", 1010, null, null,null,null,null,null,true,null,null,null);
                else
                    return msg;
            case STEP_SMS_OPT_DONE:
                // The only point where the step is reset. From IDLE, responses fall into the
                // default branch and pass through unchanged.
                mSmsOptStep = STEP_IDLE;
                return msg;
            default : return msg;
        }


    }





}
