/*
 * Reads and updates one stored postpone record, always row 1, through XDMDbSqlQuery, and exposes
 * each of its fields as a static getter and setter. Each setter fetches the whole row, changes one
 * field and writes the whole row back, so the other fields keep their stored values. Every failure
 * is logged and swallowed. Getters then fall back to 0, false or an empty string, and setters
 * leave the row unchanged, so callers cannot tell a failed read or write from a stored default.
 */
package com.welveza.db.file;

import android.text.TextUtils;

import com.welveza.db.sql.XDMDbSqlQuery;
import com.welveza.interfaces.XDMInterface;
import com.samsung.android.fotaprovider.log.Log;

public class XDBPostPoneAdp implements XDMInterface{
    /**
     * Gives back row 1, or null when the fetch throws. An XDBUserDBException also runs its
     * failHandling() before null is returned.
     */
    public static XDBPostPoneInfo xdbGetPostPoneInfo() {
        XDBPostPoneInfo mPostPoneInfo = null;
		try {
			mPostPoneInfo = XDMDbSqlQuery.xdmDbFetchPostPoneRow(1L);
		} catch (XDBUserDBException ex) {
			Log.E(ex.toString());
			ex.failHandling();
		} catch (Exception ex){
			Log.E(ex.toString());
		}
        return mPostPoneInfo;
    }

    /**
     * Overwrites row 1 with every field of the given object. Errors end here, so a failed update
     * is visible only in the log.
     */
    public static void xdbSetPostPoneInfo(XDBPostPoneInfo PostPoneInfo) {
		try {
			XDMDbSqlQuery.xdmDbUpdatePostPoneRow(1L, PostPoneInfo);
		} catch (XDBUserDBException ex) {
			Log.E(ex.toString());
			ex.failHandling();
		} catch (Exception ex){
			Log.E(ex.toString());
		}
    }

    /* Return End time of Postpone */
    public static long xdbGetPostponeEndTime() {
        // Stays 0 when no row can be read, because the null dereference on the next line is caught
        // below.
        long tEndTime = 0L;
        try {
            tEndTime = xdbGetPostPoneInfo().tEndTime;
        } catch (Exception e){
            Log.E(e.toString());
        }
        Log.I("Get Postpone endtime : " + tEndTime);
        return tEndTime;
    }

    /* For Setting End time of Postpone */
    public static void xdbSetPostponeEndTime(long tEndTime) {
        try {
            // Fetching the full row first keeps the other fields intact on write-back. If the
            // fetch yields null, the next line throws, nothing is written, and the log after the
            // catch still reports the new value.
            XDBPostPoneInfo PostPoneInfo = xdbGetPostPoneInfo();
            PostPoneInfo.tEndTime = tEndTime;
            xdbSetPostPoneInfo(PostPoneInfo);
        } catch (Exception e){
            Log.E(e.toString());
        }
        Log.I("Set Postpone endtime : " + tEndTime);
    }

    /* Return Status of Postpone */
    public static int xdbGetDownloadPostponeStatus() {
        // Callers get 0 both when the stored status is 0 and when the row cannot be read.
        int nPostponeStatus = 0;
        try {
            nPostponeStatus = xdbGetPostPoneInfo().nPostPoneDownload;
        } catch (Exception e){
            Log.E(e.toString());
        }
        Log.I("Get Postpone status : " + nPostponeStatus);
        return nPostponeStatus;
    }

    /* For Setting Status of Postpone */
    public static void xdbSetDownloadPostponeStatus(int nPostponeStatus) {
        try {
            XDBPostPoneInfo PostPoneInfo = xdbGetPostPoneInfo();
            PostPoneInfo.nPostPoneDownload = nPostponeStatus;
            xdbSetPostPoneInfo(PostPoneInfo);
        } catch (Exception e){
            Log.E(e.toString());
        }
        Log.I("Set Postpone status : " + nPostponeStatus);
    }

    public static String xdbGetPostPoneCurrentVersion() {
        // Never returns null: a missing row, a null version and an empty version all give "".
        String nVersion = "";
        try {
            XDBPostPoneInfo PostPoneInfo = xdbGetPostPoneInfo();
            if (!TextUtils.isEmpty(PostPoneInfo.CurrentVersion)) {
                nVersion = PostPoneInfo.CurrentVersion;
            }
        } catch (Exception e){
            Log.E(e.toString());
        }
        return nVersion;
    }

    public static void xdbSetPostPoneCurrentVersion(Object nVersion) {
        try {
            XDBPostPoneInfo PostPoneInfo = xdbGetPostPoneInfo();
            // A null argument throws here and is caught, so the stored version stays as it was.
            PostPoneInfo.CurrentVersion = nVersion.toString();
            xdbSetPostPoneInfo(PostPoneInfo);
        } catch (Exception e){
            Log.E(e.toString());
        }
    }

    /* Return Status of Postpone Auto Install */
    public static boolean xdbGetPostponeAutoInstall() {
        boolean nAutoInstall = false;
        try {
            nAutoInstall = xdbGetPostPoneInfo().bAutoInstall;
        } catch (Exception e){
            Log.E(e.toString());
        }
        Log.I("Get AutoInstall status : " + nAutoInstall);
        return nAutoInstall;
    }

    /* For Setting Status of Postpone Auto Install */
    public static void xdbSetPostponeAutoInstall(boolean nAutoInstall) {
        // Logged before the write, so this line appears even when the update fails.
        Log.I("Set AutoInstall status : " + nAutoInstall);
        try {
            XDBPostPoneInfo PostPoneInfo = xdbGetPostPoneInfo();
            PostPoneInfo.bAutoInstall = nAutoInstall;
            xdbSetPostPoneInfo(PostPoneInfo);
        } catch (Exception e){
            Log.E(e.toString());
        }
    }

    /* Return Force status of Postpone */
    public static int xdbGetPostponeForce() {
        int nForce = 0;
        try {
            nForce = xdbGetPostPoneInfo().nForce;
        } catch (Exception e){
            Log.E(e.toString());
        }
        Log.I("Get Force status : " + nForce);
        return nForce;
    }

    /* For Setting Force status of Postpone */
    public static void xdbSetPostponeForce(int nForce) {
        // The log precedes the write here too, so it does not confirm that the value was stored.
        Log.I("Set Force status : " + nForce);
        try {
            XDBPostPoneInfo PostPoneInfo = xdbGetPostPoneInfo();
            PostPoneInfo.nForce = nForce;
            xdbSetPostPoneInfo(PostPoneInfo);
        } catch (Exception e){
            Log.E(e.toString());
        }
    }

    /* Return Wifi Postpone count */
    public static int xdbGetPostponeWifiCount() {
        // A count of 0 can mean either no recorded Wi-Fi postpones or an unreadable row.
        int nWifiCount = 0;
        try {
            nWifiCount = xdbGetPostPoneInfo().nWifiPostPoneCount;
        } catch (Exception e){
            Log.E(e.toString());
        }
        Log.I("Get WifiPostponeCount : " + nWifiCount);
        return nWifiCount;
    }

    /* For Setting Wifi Postpone count */
    public static void xdbSetPostponeWifiCount(int nWifiCount) {
        Log.I("Set WifiPostponeCount : " + nWifiCount);
        try {
            XDBPostPoneInfo PostPoneInfo = xdbGetPostPoneInfo();
            PostPoneInfo.nWifiPostPoneCount = nWifiCount;
            xdbSetPostPoneInfo(PostPoneInfo);
        } catch (Exception e){
            Log.E(e.toString());
        }
    }

    /**
     * Returns 0 when the row is missing, so with a stored maximum, e.g. 3, a read failure looks
     * like 3 postpones still left.
     */
    public static int xdbGetPostponeCount() {
        int nCount = 0;
        try {
            nCount = xdbGetPostPoneInfo().nPostPoneCount;
        } catch (Exception e){
            Log.E(e.toString());
        }
        Log.I("Get Postpone count : " + nCount);
        return nCount;
    }

    public static void xdbSetPostponeCount(int nCount) {
        try {
            XDBPostPoneInfo PostPoneInfo = xdbGetPostPoneInfo();
            PostPoneInfo.nPostPoneCount = nCount;
            xdbSetPostPoneInfo(PostPoneInfo);
        } catch (Exception e){
            Log.E(e.toString());
        }
        Log.I("Set Postpone count : " + nCount);
    }

    public static int xdbGetPostponeMaxCount() {
        int nMaxCount = 0;
        try {
            nMaxCount = xdbGetPostPoneInfo().nPostPoneMaxCount;
        } catch (Exception e){
            Log.E(e.toString());
        }
        Log.I("Get Postpone max count : " + nMaxCount);
        return nMaxCount;
    }

    /**
     * Same fetch-modify-write path as the other setters; a failed fetch leaves the stored maximum
     * unchanged.
     */
    public static void xdbSetPostponeMaxCount(int nMaxCount) {
        try {
            XDBPostPoneInfo PostPoneInfo = xdbGetPostPoneInfo();
            PostPoneInfo.nPostPoneMaxCount = nMaxCount;
            xdbSetPostPoneInfo(PostPoneInfo);
        } catch (Exception e){
            Log.E(e.toString());
        }
        Log.I("Set Postpone max count : " + nMaxCount);
    }
}
