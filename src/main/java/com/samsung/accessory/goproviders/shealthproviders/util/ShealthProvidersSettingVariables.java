/*
 * Process-wide static holder for flags, nonce counters, a timing mark and an error code that other
 * classes read and write directly or through accessors. None of these accesses is synchronized.
 * previousTime is the timestamp that PerformanceLogUtil updates on each event and clears after
 * each summary.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

public class ShealthProvidersSettingVariables {
    /** The Constant TAG. */
    private static final String TAG = "SHealth_Provider - " + ShealthProvidersSettingVariables.class.getSimpleName();

    /**
     * The get and set methods below only read and store this value; nothing shown here increments
     * it.
     */
    private static long nonce_Num = 0;
    public static boolean useSocket = false;
    private static long nonceNumWearableMessage = 0;
    public static boolean IsUse2waySocket = true;
    public static boolean Performtest = false;
    public static long previousTime = 0;
    /**
     * Public and mutable, so any class can change this default of 2.
     */
    public static int syncIndex = 2;
    public static boolean SecureTest = false;
    private static int errorReasonCode = 0;
    private static boolean IsTest = false;
    
    /**
     * The private constructor keeps this class from being instantiated, so all of its state is
     * static.
     */
    private ShealthProvidersSettingVariables(){
        
    }

    /**
     * Gets the nonce_num.
     * 
     * @return the nonce_num
     */
    public static long getNonce_Num() {
        return nonce_Num;
    }

    /**
     * Sets the nonce_num.
     * 
     * @param nonce_Num the new nonce_num
     */
    public static void setNonce_Num(final long nonce_Num) {
        ShealthProvidersSettingVariables.nonce_Num = nonce_Num;
    }

    public static long getNonceNumWearableMessage() {
        return nonceNumWearableMessage;
    }

    public static void setNonceNumWearableMessage(final long nonceNumWearableMessage) {

        ShealthProvidersSettingVariables.nonceNumWearableMessage = nonceNumWearableMessage;
    }

    public static boolean isIsTest() {
        return IsTest;
    }

    public static int getErrorReasonCode() {
        return errorReasonCode;
    }

    /**
     * Each change to the code is logged before it is stored, so the log keeps a trace of every
     * reason code that was set.
     */
    public static void setErrorReasonCode(int reasonCode) {
        WLOG.i(TAG," SetErrorReasonCode : "+reasonCode);
        ShealthProvidersSettingVariables.errorReasonCode = reasonCode;
    }

}
