/*
 * Writes tagged log lines to Android logcat and decides at creation whether low-priority output is
 * kept: newInstance reads the persist.log.seclevel system property and returns a SecOff instance
 * unless it equals "1". Priority 0 messages are encrypted before LogLineInfo formats the line.
 * Priorities map to Android levels through the priorities table.
 */
package com.sec.android.fota.common.log;

import android.text.TextUtils;
import android.util.Log;

import com.sec.android.fota.common.AESCrypt;
import com.samsung.android.fotaprovider.FotaProviderApplication;

import java.lang.reflect.Method;

public class LoggerData extends Logger.Impl implements Logger.Core {
    static {
        LogLineInfo.excludeClass(LoggerData.class);
    }

    private String tagName;

    private synchronized String getTagName() {
        return tagName;
    }

    public synchronized void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Reads the property through reflection on android.os.SystemProperties; an empty value becomes
     * "0" and any exception leaves it null, so both count as disabled.
     */
    private static boolean isSecLogEnabled() {
        String mSeclevel = null;
        try {
            Class<?> systemProperties = FotaProviderApplication.getContext().getClassLoader().loadClass("android.os.SystemProperties");

            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = { String.class };
            // Parameters
            Object[] params = { new String("persist.log.seclevel") };

            // get
            Method get = systemProperties.getMethod("get", paramTypes);
            mSeclevel = (String) get.invoke(systemProperties, params);
            if (TextUtils.isEmpty(mSeclevel))
                mSeclevel = "0"; // default value
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1".equals(mSeclevel);
    }

    public static LoggerData newInstance(String tagName) {
        return !isSecLogEnabled() ? new SecOff(tagName) : new LoggerData(tagName);
    }

    protected LoggerData(String tagName) {
        this.setTagName(tagName);
    }

    public void println(int priority, String msg) {
        // priority 0 is written encrypted
        if (priority == 0) {
            msg = encrypt(msg);
        }
        msg = new LogLineInfo().makeLogLine(msg);
        switch (priority) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            // Index 0 maps to DEBUG like index 2; the table is declared at the class end but,
            // being static, is initialized before any instance logs.
            Log.println(priorities[priority], getTagName(), msg);
            break;
        default:
            // Out-of-range values, negatives included, are logged at WARN (index 4) with the bad
            // priority prefixed to the message.
            Log.println(priorities[4], getTagName(), "<Logger: Invalid priority: " + priority + "> " + msg);
            break;
        }
    }

    protected String encrypt(String msg) {
        return AESCrypt.EncryptorLog(msg);
    }

    @SuppressWarnings("unused")
    public static class SecOff extends LoggerData {
        static {
            LogLineInfo.excludeClass(SecOff.class);
        }

        protected SecOff(String tagName) {
            super(tagName);
        }

        @Override
        public void println(int priority, String msg) {
            // With the property off, priorities 0 to 2 are dropped, so encrypted priority-0
            // messages never reach the log; the rest take the normal path.
            switch (priority) {
            case 0:
            case 1:
            case 2:
                return; // print nothing
            default:
                super.println(priority, msg);
            }
        }
    }

    private static final int[] priorities = {
            Log.DEBUG,
            Log.VERBOSE,
            Log.DEBUG,
            Log.INFO,
            Log.WARN,
            Log.ERROR,
            Log.ASSERT
    };
}
