/*
 * Logs each message to logcat under one fixed tag, with the caller's tag or class name moved into
 * the message. Most methods also copy the same text into MLogger's buffers so it can be dumped to
 * a file later. NS receives the general levels, c goes only to NS_INTERNAL, and m goes to both
 * NS_MSG and NS; the v and NO_DUMP methods skip the buffers. Some variants depend on the build
 * type: privateInfo checks the debuggable property, p checks the product-ship setting, and d2 and
 * the NO_DUMP methods check CommonUtil.isEngBuild.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util.log;

import android.util.Log;

import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.MLogger.Category;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;

public class NSLog {

    private static final boolean DEV_MODE = true;
    private static final boolean FILE_WRITE = true;
    /**
     * Evaluates to "SANotification4O", the tag used for every logcat line.
     */
    private final static String TAG = "SANotification" + "4"
    		+ "GearO".replace("Gear", "");
    /**
     * Read once at class load; later changes to the property have no effect.
     */
    private final static boolean DEBUG = (SystemPropertyFactory.getAndroidSystemProperty().getInt("ro.debuggable", 0) == 1) ? true
            : false;

    /**
     * On a debuggable build the real message is logged; otherwise the third argument is logged in
     * its place. Either way it goes through i and so also into the NS buffer.
     */
    public static void privateInfo(String tag, String message, String isProductShipMessar) {

        if (DEBUG) {
            i(tag, message);
        } else {
            i(tag, isProductShipMessar);
        }
    }

    public static void v(String tag, String message) {
        Log.v(TAG, tag + "." + message);
    }

    /**
     * Logs at debug level, not verbose.
     */
    public static void v(String tag, String message, Throwable e) {
        Log.d(TAG, tag + "." + message, e);
    }

    public static void d(String tag, String message1, String message2) {

        String msgLog = tag + "." + message1 + "-" + message2;

        Log.d(TAG, msgLog);
        MLogger.info(Category.NS, msgLog);
    }

    public static void d(String Tag, String message) {

        Log.d(TAG, Tag + "." + message);
        MLogger.info(Category.NS, Tag + "." + message);
    }

    public static void d(String tag, String message, Throwable e) {
        Log.d(TAG, tag + "." + message, e);
        MLogger.info(Category.NS, tag + "." + message + " - " + e.toString());
    }

    /**
     * Always logs to logcat but adds to the buffer only on an engineering build.
     */
    public static void d2(String Tag, String message) {

        Log.d(TAG, Tag + "." + message);
        if(CommonUtil.isEngBuild()){
        	MLogger.info(Category.NS, Tag + "." + message);
        }
    }

    public static void i(String Tag, String message, String isProductShipMessage) {

        String msgLog = Tag + "." + message + "-" + isProductShipMessage;

        Log.i(TAG, msgLog);
        MLogger.info(Category.NS, msgLog);
    }

    public static void i(String Tag, String message) {

        Log.i(TAG, Tag + "." + message);
        MLogger.info(Category.NS, Tag + "." + message);
    }

    public static void i(String Tag, String message, Throwable e) {
        Log.i(TAG, Tag + "." + message, e);
        MLogger.info(Category.NS, Tag + "." + message + " - " + e.toString());

    }

    public static void w(String Tag, String message, String error) {
        String msgLog = Tag + "." + message + "-" + error;
        Log.w(TAG, msgLog);
        MLogger.info(Category.NS, msgLog);
    }

    public static void w(String Tag, String message) {
        Log.w(TAG, Tag + "." + message);
        MLogger.info(Category.NS, Tag + "." + message);
    }

    public static void w(String Tag, String message, Throwable e) {
        Log.w(TAG, Tag + "." + message, e);
        MLogger.info(Category.NS, Tag + "." + message + " - " + e.toString());
    }

    /**
     * Frame 3 of the stack trace is taken as the caller of e. Its file, method and line go only to
     * logcat, while the buffer gets the messages alone.
     */
    public static void e(String Tag, String message1, String message2) {
        StackTraceElement trace[] = Thread.currentThread().getStackTrace();
        Log.e(TAG, Tag + "." + message1 + " - [e][" + trace[3].getFileName() + "][" + trace[3].getMethodName() + "][" + trace[3].getLineNumber() + "] " + message2);
        MLogger.info(Category.NS, Tag + "." + message1 + " - " + message2);

    }

    public static void e(String Tag, String message) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        Log.e(TAG, Tag + "." + "[e][" + trace[3].getFileName()
                + "][" + trace[3].getMethodName() + "][" + trace[3].getLineNumber() + "] " + message);
        MLogger.info(Category.NS, Tag + "." + message);

    }

    /**
     * The throwable's full stack goes to logcat, while the buffer receives only its toString.
     */
    public static void e(String fClass, String fMethod, Throwable e) {
        Log.e(TAG, fClass + "." + fMethod + "", e);
        MLogger.info(Category.NS, fClass + "." + fMethod + " - " + e.toString());
    }


    /* system log % product ship mode   P*/
    public static void p(String fClass,String fMethod, String message) {
    	
    	// On a ship build, including when the setting cannot be read, only the class and method
    	// name are logged, with the message replaced. Other builds log the message too.
    	if(isShipBuild()==true) {
    		Log.d(TAG, fClass + "." + fMethod + " is privacy");
    		MLogger.info(Category.NS, "[" + fClass + "]" + fMethod + " is privacy");
    	} else  {
    		Log.d(TAG, fClass +". NonShipLog -" + fMethod + " " + message);
    		MLogger.info(Category.NS, "[" + fClass + "] NonShipLog - " + fMethod + " " + message);
    	}
    }

    public static void c(String fClass, String fMethod) {

        Log.d(TAG, fClass + "." + fMethod);
        MLogger.info(Category.NS_INTERNAL, fClass + "." + fMethod);

    }
    /**
     * Goes into two buffers, so the line appears both in the NS_MSG file and in the general NS
     * file.
     */
    public static void m(String fClass, String msg) {

        Log.d(TAG, fClass + "." + msg);
        MLogger.info(Category.NS_MSG, fClass + "." + msg);
        MLogger.info(Category.NS, fClass + "." + msg);

    }

    public static void FUNC_START(String fClass, String fMethod) {
        Log.d(TAG, fClass + "." + fMethod + "() beginning ---->");
        MLogger.info(Category.NS, fClass + "." + fMethod + "() beginning ---->");
    }

    public static void FUNC_END(String fClass, String fMethod) {
        Log.d(TAG, fClass + "." + fMethod + "() end <----");
        MLogger.info(Category.NS, fClass + "." + fMethod + "() end <----");
    }


    /**
     * Writes to logcat only, and only on an engineering build; never buffered.
     */
    public static void FUNC_START_NO_DUMP(String fClass, String fMethod) {
        if (DEBUGGABLE()) {
            Log.d(TAG, fClass + "." + fMethod + "() beginning ---->");
        }

    }

    public static void FUNC_END_NO_DUMP(String fClass, String fMethod) {
        if (DEBUGGABLE()) {
            Log.d(TAG, fClass + "." + fMethod + "() end <----");
        }

    }

    /**
     * Falls back to false if CommonUtil lacks isEngBuild at run time.
     */
    public static boolean DEBUGGABLE() {
        try {
            return CommonUtil.isEngBuild();
        } catch (NoSuchMethodError e) {
            Log.v(TAG, e.toString());
            return false;
        }
    }


    /**
     * Treats a product-ship value of 1 as a ship build. If the setting cannot be read, because of
     * a missing method or any exception, it returns true, so p hides messages by default.
     */
    private static boolean isShipBuild()
    {
        try
        {
            return (SystemSettingsFactory.get().isProductShip() != 1) ? false : true;
        }
        catch (NoSuchMethodError k)
        {
            Log.e(TAG, k.toString());
        }
        catch (Exception k)
        {
            Log.e(TAG,k.toString());
        }

        return true;
    }



}
