/*
 * Drives an accessory firmware update through its stages by turning stage callbacks (copy
 * progress, completion, failures, low memory or battery, install results) into stored FUMO status
 * and retry counters, UI indicator and dialog resets, result-code reports, and engine events or
 * messages. A normal run goes from xdmAccessoryDownload to xdmAccessoryCopy, which starts sending
 * the delta, then xdmAccessoryCopyComplete and xdmAccessoryUpdateReady, which requests the
 * install. Copy and low-battery retry counts persist in the FUMO store between calls. Failure
 * paths report a result code and end by calling xdmAccessoryResetDevice.
 */
package com.welveza.agent;

import com.welveza.XDMSecBroadcastReceiver;
import com.welveza.XDMService;
import com.welveza.adapter.XDMInitAdapter;
import com.welveza.agent.fota.XFOTADl;
import com.welveza.agent.fota.XFOTADlAgentHandler;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBPostPoneAdp;
import com.welveza.eng.core.XDMEvent;
import com.welveza.eng.core.XDMMsg;
import com.welveza.interfaces.XDMAccessoryInterface;
import com.welveza.interfaces.XDMDefInterface;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XEventInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.interfaces.XUIInterface;
import com.welveza.tp.XTPFileTransferAdapter;
import com.welveza.ui.XUIAdapter;
import com.welveza.ui.XUICopyProgressActivity;
import com.welveza.ui.XUIDialogActivity;
import com.welveza.ui.XUINotificationManager;
import com.samsung.android.fotaprovider.log.Log;

public class XDMAccessoryAgent implements XDMDefInterface, XDMInterface, XFOTAInterface, XUIInterface, XDMAccessoryInterface, XEventInterface {
    /**
     * Exact matches of "403", "414", "415" or "450" are reported unchanged, and any other reason,
     * such as "500", is reported as "400". FailReason must not be null, because compareTo throws
     * NullPointerException on a null argument. The update-report flag is set after the code is
     * reported.
     */
    private static void xdmAccessoryInstallFailReport(String FailReason) {
        Log.I("");
        if ("403".compareTo(FailReason) == 0) {
            XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport("403");
        } else if ("414".compareTo(FailReason) == 0) {
            XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport("414");
        } else if ("415".compareTo(FailReason) == 0) {
            XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport("415");
        } else if ("450".compareTo(FailReason) == 0) {
            XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport("450");
        } else {
            XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport("400");
        }
        XUIAdapter.xuiAdpSetUpdateReport(true);
    }

    /**
     * Shared by the download and copy low-memory paths, which differ only in the event they raise
     * afterwards. Unlike the install-failure report, this one also clears stored delta data.
     */
    private static void xdmAccessoryLowMemoryReport() {
        Log.I("");
        XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport("471");
        XUIAdapter.xuiAdpSetUpdateReport(true);
        XDB.xdbAdpDeltaAllClear();
    }

    /**
     * Sets the copy retry count back to zero so the next copy starts with no failures counted,
     * then clears delta data and stores status 251 before raising event 213.
     */
    public static void xdmAccessoryCopyComplete() {
        XFOTADl.xfotaCopySetDrawingPercentage(false);
        XDBFumoAdp.xdbSetFUMOCopyRetryCount(0);
        XDB.xdbAdpDeltaAllClear();
        XDBFumoAdp.xdbSetFUMOStatus(251);
        XUIDialogActivity.xuiDlgResetUpdateCopyProgressBar(false);
        XDMEvent.XDMSetEvent(null, 213);
    }

    /**
     * The percent is truncated to int and stored before UI message 227 is sent with no payload.
     */
    public static void xdmAccessoryCopyProgress(long nPercent) {
        Log.I("");
        XUICopyProgressActivity.xuiSetCopyPercent((int) nPercent);
        XDMMsg.xdmSendUIMessage(227, null, null);
    }

    public static void xdmAccessoryCopyFail() {
        Log.I("");
        // The count is raised and stored before the limit check, so failures add up across calls:
        // with 2 stored, this call stores 3 and takes the give-up branch.
        XDBFumoAdp.xdbSetFUMOCopyRetryCount(XDBFumoAdp.xdbGetFUMOCopyRetryCount() + 1);
        XFOTADl.xfotaCopySetDrawingPercentage(false);
        // Give up and report failure after three failed copy attempts
        if (XDBFumoAdp.xdbGetFUMOCopyRetryCount() >= 3) {
            XUIDialogActivity.xuiDlgResetUpdateDownloadProgressBar(false);
            XUIDialogActivity.xuiDlgResetUpdateCopyProgressBar(false);
            // Cleared here so that a later update starts counting copy failures from zero.
            XDBFumoAdp.xdbSetFUMOCopyRetryCount(0);
            XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport("470");
            XUIAdapter.xuiAdpSetUpdateReport(true);
            XDB.xdbAdpDeltaAllClear();
            XUINotificationManager.xuiSetIndicator(15);
            XDMEvent.XDMSetEvent(null, 310);
            xdmAccessoryResetDevice();
            return;
        }
        // Under the limit, only the copy bar is reset, indicators 15 then 13 are set, and event
        // 308 is raised. The delta data is kept.
        XUIDialogActivity.xuiDlgResetUpdateCopyProgressBar(false);
        XUINotificationManager.xuiSetIndicator(15);
        XUINotificationManager.xuiSetIndicator(13);
        XDMEvent.XDMSetEvent(null, 308);
    }

    public static void xdmAccessoryLowMemoryDownload() {
        Log.I("");
        xdmAccessoryLowMemoryReport();
        xdmAccessoryResetDevice();
        XDMEvent.XDMSetEvent(null, 314);
    }

    public static void xdmAccessoryLowMemoryCopy() {
        Log.I("");
        xdmAccessoryLowMemoryReport();
        xdmAccessoryResetDevice();
        XDMEvent.XDMSetEvent(null, 315);
    }

    public static void xdmAccessoryLowMemoryUpdateReady() {
        Log.I("");
        XDMEvent.XDMSetEvent(null, 316);
    }

    public static void xdmAccessoryLowBatteryCopy() {
        Log.I("");
        XFOTADl.xfotaCopySetDrawingPercentage(false);
        // Only initiated type 2 adds to the low-battery count. For any other type the count is
        // unchanged, so the limit below is reached only if earlier calls already stored 3.
        if (XDBFumoAdp.xdbGetFUMOInitiatedType() == 2) {
            XDBFumoAdp.xdbSetFUMOLowBatteryRetryCount(XDBFumoAdp.xdbGetFUMOLowBatteryRetryCount() + 1);
        }
        if (XDBFumoAdp.xdbGetFUMOLowBatteryRetryCount() >= 3) {
            XUIDialogActivity.xuiDlgResetUpdateDownloadProgressBar(false);
            XUIDialogActivity.xuiDlgResetUpdateCopyProgressBar(false);
            XDBFumoAdp.xdbSetFUMOLowBatteryRetryCount(0);
            XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport("470");
            XUIAdapter.xuiAdpSetUpdateReport(true);
            XDB.xdbAdpDeltaAllClear();
            XUINotificationManager.xuiSetIndicator(15);
            XDMEvent.XDMSetEvent(null, 310);
            xdmAccessoryResetDevice();
            return;
        }
        XUIDialogActivity.xuiDlgResetUpdateCopyProgressBar(false);
        // Puts the status back to 250, the value xdmAccessoryCopy stores when a copy starts.
        XDBFumoAdp.xdbSetFUMOStatus(250);
        XUINotificationManager.xuiSetIndicator(15);
        XUINotificationManager.xuiSetIndicator(13);
        // Event 317 is raised only for initiated type 1. Other types raise no event here.
        if (XDBFumoAdp.xdbGetFUMOInitiatedType() == 1) {
            XDMEvent.XDMSetEvent(null, 317);
        }
    }

    public static void xdmAccessoryLowBatteryUpdateReady() {
        Log.I("");
        XDMEvent.XDMSetEvent(null, 318);
    }

    public static void xdmAccessroyDeviceChangeReport(int status, String FailReason) {
        Log.I("");
        // Status 200 or 30 sends message 55, and any other status reports FailReason through the
        // same mapping as an install failure. The device reset runs in both cases.
        if (status == 200 || status == 30) {
            XDMMsg.xdmSendMessage(55, null, null);
        } else {
            xdmAccessoryInstallFailReport(FailReason);
        }
        xdmAccessoryResetDevice();
    }

    public static void xdmAccessoryInstallFailed(String FailReason) {
        Log.I("");
        xdmAccessoryInstallFailReport(FailReason);
        xdmAccessoryResetDevice();
        // Reason "450" raises event 320, the same event as xdmAccessorySyscopeModified. Every
        // other reason raises 313.
        if ("450".compareTo(FailReason) == 0) {
            XDMEvent.XDMSetEvent(null, 320);
        } else {
            XDMEvent.XDMSetEvent(null, 313);
        }
    }

    public static void xdmAccessoryDownload() {
        Log.I("");
        XDMMsg.xdmSendMessage(40, null, null);
    }

    public static void xdmAccessoryCopy() {
        Log.I("");
        // Clears the sync status, the Wi-Fi wait mode and the postpone status, enables percentage
        // drawing, stores status 250 and sends UI message 226 with the FUMO object size. The delta
        // transfer is started last, once all of this is in place.
        XFOTADlAgentHandler.xfotaDlAgentHdlrDlSyncStatusInit();
        XDMService.m_bWaitWifiConnectMode = 0;
        XDBPostPoneAdp.xdbSetDownloadPostponeStatus(0);
        XFOTADl.xfotaCopySetDrawingPercentage(true);
        XUINotificationManager.xuiSetIndicator(15);
        XDBFumoAdp.xdbSetFUMOStatus(250);
        XDMMsg.xdmSendUIMessage(226, XDBFumoAdp.xdbGetObjectSizeFUMO(), null);
        XTPFileTransferAdapter.FiletransferSendDelta();
    }

    public static void xdmAccessoryUpdateReady() {
        Log.I("");
        // Status 50 is stored before the install request is sent to the file-transfer adapter.
        XDBFumoAdp.xdbSetFUMOStatus(50);
        XTPFileTransferAdapter.FileTransferInstallPackage();
    }

    public static void xdmAccessoryUpdateInProgress() {
        Log.I("");
        XUINotificationManager.xuiSetIndicator(15);
        XDBFumoAdp.xdbSetFUMOStatus(60);
        // The postpone count is reset to zero once the install is in progress.
        XDBPostPoneAdp.xdbSetPostponeCount(0);
    }

    /**
     * Every failure path in this class ends here, after its report and cleanup.
     */
    public static void xdmAccessoryResetDevice() {
        Log.I("");
        XTPFileTransferAdapter.FileTransferResetDevice();
    }

    public static void xdmAccessoryConnectFail() {
        Log.I("");
        XDMEvent.XDMSetEvent(null, 301);
    }

    public static void xdmAccessorySyscopeScanning() {
        Log.I("");
        // Sets a static flag on the broadcast receiver before raising event 319. Nothing in this
        // class clears the flag.
        XDMSecBroadcastReceiver.bSysScanningStatus = true;
        XDMEvent.XDMSetEvent(null, 319);
    }

    public static void xdmAccessorySyscopeModified() {
        Log.I("");
        XDMEvent.XDMSetEvent(null, 320);
    }
}
