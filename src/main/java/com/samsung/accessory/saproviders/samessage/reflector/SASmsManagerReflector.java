/*
 * Supplies two SmsManager send-result error codes from a lazily created singleton. When
 * FeatureUtil.supportSem() is true the fixed values 5 and 6 are returned. Otherwise each value is
 * read by name from android.telephony.SmsManager through the inherited getValue.
 */
package com.samsung.accessory.saproviders.samessage.reflector;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;

public class SASmsManagerReflector
        extends SABaseReflector{

    protected static SASmsManagerReflector sThisInstance;

    public static final int RESULT_ERROR_LIMIT_EXCEEDED = 5;
    public static final int RESULT_ERROR_FDN_CHECK_FAILURE = 6;

    public SASmsManagerReflector() {
        mClassName = "android.telephony.SmsManager";
    }

    public static SASmsManagerReflector getInstance(){
        if (sThisInstance == null) {
            sThisInstance = new SASmsManagerReflector();
        }
        return sThisInstance;
    }

    public int RESULT_ERROR_LIMIT_EXCEEDED(){
        if(FeatureUtil.supportSem()){
            return 5;
        }else{
            // The read goes through getInstance(), so it always uses the class name set in the
            // constructor. The value is unboxed straight to int.
            Object retObj = getInstance().getValue("RESULT_ERROR_LIMIT_EXCEEDED");
            return (Integer)retObj;
        }
    }

    public int RESULT_ERROR_FDN_CHECK_FAILURE(){
        if(FeatureUtil.supportSem()){
            return 6;
        }else{
            Object retObj = getInstance().getValue("RESULT_ERROR_FDN_CHECK_FAILURE");
            return (Integer)retObj;
        }
    }
}
