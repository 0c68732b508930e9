/*
 * Groups four reflection helpers for telephony classes. Each is a nested SABaseReflector subclass
 * that sets mClassName in its constructor and is handed out as a lazily created static instance.
 * Three of them find a method by name and parameter types with getMethod, call it statically
 * through SAMethodReflector.invokeStatic, and cast the result to the expected type. The intent
 * helper instead returns a fixed action string.
 */
package com.samsung.accessory.saproviders.samessage.reflector;

import com.samsung.accessory.saproviders.samessage.utils.SAMethodReflector;

import java.lang.reflect.Method;

public class SATelephonyReflector {

    public static class MultiSimManagerReflector
            extends SABaseReflector {

        protected static MultiSimManagerReflector sMultiSimManager;

        public MultiSimManagerReflector() {
            mClassName = "com.samsung.android.telephony.MultiSimManager";
        }

        public static MultiSimManagerReflector getInstance(){
            if (sMultiSimManager == null) {
                sMultiSimManager = new MultiSimManagerReflector();
            }
            return sMultiSimManager;
        }

        /**
         * Takes a SIM slot index and returns that slot's subscription ids as an array. A null from
         * invokeStatic passes through the cast and reaches the caller as null.
         */
        public int[] getSubscriptionId(int simSlotIndex){
            Method method = getMethod("getSubscriptionId", int.class);
            return (int[])SAMethodReflector.invokeStatic(method, simSlotIndex);
        }

    }

    public static class SubscriptionManagerReflector
            extends SABaseReflector {

        protected static SubscriptionManagerReflector sSubscriptionManager;

        public SubscriptionManagerReflector() {
            mClassName = "android.telephony.SubscriptionManager";
        }

        public static SubscriptionManagerReflector getInstance(){
            if (sSubscriptionManager == null) {
                sSubscriptionManager = new SubscriptionManagerReflector();
            }
            return sSubscriptionManager;
        }

        public int getDefaultSmsSubId(){
            Method method = getMethod("getDefaultSmsSubId");
            // The Integer is unboxed to int, so a null result from invokeStatic raises
            // NullPointerException instead of being returned.
            return (Integer)SAMethodReflector.invokeStatic(method);
        }

    }

    @SuppressWarnings("unused")
    public static class SATelephonyMmsReflector
            extends SABaseReflector{

        protected static SATelephonyMmsReflector sThisInstance;

        public SATelephonyMmsReflector() {
            mClassName = "android.provider.Telephony$Mms";
        }

        public static SATelephonyMmsReflector getInstance(){
            if (sThisInstance == null) {
                sThisInstance = new SATelephonyMmsReflector();
            }
            return sThisInstance;
        }

        public boolean isEmailAddress(String addr){
            Method getAllMethod = getMethod("isEmailAddress"/*Method*/, String.class/*Class Type*/);
            Object result = SAMethodReflector.invokeStatic(getAllMethod/*Method*/, addr/*Param*/);
            // Whenever invokeStatic yields null, the answer is false, so callers always get a
            // plain boolean.
            if(result == null){
                return false;
            }else{
                return (Boolean)result;
            }
        }

        public String extractAddrSpec(String addr){
            Method getAllMethod = getMethod("extractAddrSpec"/*Method*/, String.class/*Class Type*/);
            // There is no null handling, so a null result reaches the caller unchanged.
            return (String)SAMethodReflector.invokeStatic(getAllMethod/*Method*/, addr/*Param*/);
        }
    }

    @SuppressWarnings("unused")
    public static class SATelephonyIntentReflector
            extends SABaseReflector {

        protected static SATelephonyIntentReflector sThisInstance;

        private static final String ACTION_SERVICE_STATE_CHANGED = "android.intent.action.SERVICE_STATE";
        /**
         * The string is a constant held in this class, so it is returned without any lookup on the
         * class named in mClassName.
         */
        public String ACTION_SERVICE_STATE_CHANGED(){
            return ACTION_SERVICE_STATE_CHANGED;
        }
        public SATelephonyIntentReflector() {
            mClassName = "com.android.internal.telephony.TelephonyIntents";
        }
        public static SATelephonyIntentReflector getInstance(){
            if (sThisInstance == null) {
                sThisInstance = new SATelephonyIntentReflector();
            }
            return sThisInstance;
        }
    }
}
