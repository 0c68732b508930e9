package com.samsung.android.hostmanager.pm.core;

import com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.PMMessage;
import com.samsung.android.hostmanager.pm.model.CompanionApplication;
import com.samsung.android.hostmanager.service.JSONSender;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The package manager's messages to the watch: install (request, then the file once the watch
 * asks for it), uninstall, launch, companion app status and privilege look-ups.
 */
public class PMJSONSender {
    private static final String TAG = "PM::" + PMJSONSender.class.getSimpleName();

    private static PMJSONSender sInstance;

    private String mLastPackageName;

    private PMJSONSender() {
    }

    public static synchronized PMJSONSender getInstance() {
        if (sInstance == null) {
            sInstance = new PMJSONSender();
        }
        return sInstance;
    }

    private void send(JSONObject json) {
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * Asks the watch to install packageName; the watch answers with MGR_WAPPS_INSTALL_DATA_REQ,
     * and then the file is sent (sendFileForAppInstall).
     */
    public void requestInstallApkToWearable(String requestId, String deviceId, String apkPath, String packageName, int from) {
        Log.i(TAG, "requestInstallApkToWearable(" + packageName + ", " + from + ")");
        mLastPackageName = packageName;
        PMJSONReceiver.getInstance().setFileTransferForPM(true, apkPath);
        send(MsgUtil.toJSON(PMMessage.MGR_WEARABLE_INSTALL_APP_REQ, deviceId, packageName, "", from,
                apkPath == null ? "" : new File(apkPath).getName(), requestId));
    }

    /**
     * The watch's answer to the install request: on success the requested file goes to it.
     */
    public void sendFileForAppInstall(JSONObject msg, String deviceId) {
        String result = (String) MsgUtil.fromJSON(PMMessage.MGR_WAPPS_INSTALL_DATA_REQ, msg, "result");
        Log.i(TAG, "sendFileForAppInstall() result = " + result);
        PMJSONReceiver receiver = PMJSONReceiver.getInstance();
        if ("failure".equalsIgnoreCase(result) || result == null) {
            receiver.setFileTransferForPM(false, null);
            receiver.setInstallFileTransferFlag(false);
            return;
        }
        sendFileToRemotePeer(receiver.getInstallationRequestId(), receiver.getRequestedFilePath(), deviceId,
                receiver.getFromForAppInstall(), false);
    }

    /**
     * Sends the file over Wi-Fi when the receiver has set that way, else over BT.
     */
    public void sendFileToRemotePeer(String requestId, String filePath, String deviceId, int from, boolean isRetry) {
        Log.i(TAG, "sendFileToRemotePeer(" + requestId + ", " + filePath + ", from " + from + ", retry " + isRetry + ")");
        if (filePath == null) {
            Log.e(TAG, "sendFileToRemotePeer() no file");
            return;
        }
        PMJSONReceiver.getInstance().setInstallFileTransferFlag(true);
        JSONObject json = MsgUtil.toJSON(PMMessage.MGR_DOWNLOADED_PACKAGE_FILE_SEND_REQ,
                mLastPackageName == null ? "" : mLastPackageName, new File(filePath).getName());
        if (PMJSONReceiver.getInstance().getFileTransferViaWiFi()) {
            JSONSender.getInstance().sendFileViaWiFi(json.toString(), filePath, deviceId);
        } else {
            JSONSender.getInstance().sendFileViaBT(json.toString(), filePath, deviceId);
        }
    }

    /**
     * The install request again, with the file to go over Wi-Fi Direct.
     */
    public void installAppViaForceWifiDirect(String requestId, String applicationPath, String packageName,
            String signatureFilePath, int from) {
        Log.i(TAG, "installAppViaForceWifiDirect(" + packageName + ", signature " + signatureFilePath + ")");
        PMJSONReceiver.getInstance().setFileTransferViaWiFi(true);
        requestInstallApkToWearable(requestId, PMJSONReceiver.getInstance().getLastDeviceId(), applicationPath,
                packageName, from);
    }

    public void requestUninstallAppToWearable(String deviceId, String packageName, int uninstallRequestType) {
        Log.i(TAG, "requestUninstallAppToWearable(" + packageName + ", type " + uninstallRequestType + ")");
        send(MsgUtil.toJSON(PMMessage.MGR_WAPPS_UNINSTALL_REQ, deviceId, packageName, ""));
    }

    public void requestExecuteApkToWearable(String deviceId, String packageName, String className) {
        Log.i(TAG, "requestExecuteApkToWearable(" + packageName + ", " + className + ")");
        send(MsgUtil.toJSON(PMMessage.MGR_WEARABLE_EXEC_APP_REQ, deviceId, packageName, className));
    }

    public void sendCompanionAppInfoToWearable(String deviceId, CompanionApplication app) {
        Log.i(TAG, "sendCompanionAppInfoToWearable(" + app.getHPackageName() + ")");
        send(MsgUtil.toJSON(PMMessage.MGR_GEAR_PACKAGE_UPDATE_REQ, deviceId, app.getAppName(), app.getHPackageName(),
                app.getAppVersion(), app.getMinVersion(), app.getStatus(), app.getIsPreloaded()));
    }

    /** The whole list in one message of type "all". */
    public void sendCompanionAppInfoToWearable(String deviceId, List<CompanionApplication> apps) {
        Log.i(TAG, "sendCompanionAppInfoToWearable(" + apps.size() + " apps)");
        JSONArray names = new JSONArray();
        JSONArray packages = new JSONArray();
        JSONArray versions = new JSONArray();
        JSONArray minVersions = new JSONArray();
        JSONArray statuses = new JSONArray();
        JSONArray preloaded = new JSONArray();
        for (CompanionApplication app : apps) {
            names.put(app.getAppName());
            packages.put(app.getHPackageName());
            versions.put(app.getAppVersion());
            minVersions.put(app.getMinVersion());
            statuses.put(app.getStatus());
            preloaded.put(app.getIsPreloaded());
        }
        send(MsgUtil.toJSON(PMMessage.MGR_GEAR_PACKAGE_UPDATE_REQ_ALL, deviceId, "all", names, packages, versions,
                minVersions, statuses, preloaded));
    }

    /**
     * Asks the watch for the descriptions of the privileges ("||" between them) that a web store
     * app wants; its answer goes to PMInstallResponseManager.handlePermissionForWebstore.
     */
    public void requestSendPermissionForJSONRequest(String deviceId, String privileges, String contentID,
            boolean loginRequired) {
        Log.i(TAG, "requestSendPermissionForJSONRequest(" + contentID + ", login " + loginRequired + ")");
        JSONArray list = new JSONArray();
        if (privileges != null) {
            for (String privilege : privileges.split("\\|\\|")) {
                if (!privilege.isEmpty()) {
                    list.put(privilege);
                }
            }
        }
        send(MsgUtil.toJSON(PMMessage.PRIVILEGE_INFO_LIST_REQ, deviceId, Locale.getDefault().toString(), list));
    }

    /**
     * The watch's store asks for the privilege texts; the phone holds none of its own, so it
     * answers with the privileges as named.
     */
    public void sendGearStorePrivilegeReq(JSONObject msg) {
        String deviceId = (String) MsgUtil.fromJSON(PMMessage.MGR_GEARSTORE_PRIVILEGE_STRING_REQ, msg, "deviceid");
        Object list = MsgUtil.fromJSON(PMMessage.MGR_GEARSTORE_PRIVILEGE_STRING_REQ, msg, "param_privilege_list");
        Log.i(TAG, "sendGearStorePrivilegeReq()");
        send(MsgUtil.toJSON(PMMessage.MGR_GEARSTORE_PRIVILEGE_STRING_RES, deviceId, "success",
                list instanceof JSONArray ? list : new JSONArray()));
    }
}
