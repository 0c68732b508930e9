package com.samsung.android.hostmanager.aidl;

import android.os.Bundle;
import android.os.RemoteException;
import java.util.List;

/**
 * Callbacks from the host-manager service to the phone's screens. A listener handed to
 * registerListener travels as its binder.
 */
public interface IHostManagerListener extends android.os.IInterface {
        void getSOSSolutionInstallstate(String solutionName, String appId, int installState, int availableState) throws RemoteException;

        void onWearableStatusInfo(WearableStatusInfo wearableStatusInfo) throws RemoteException;

        void onWearableBatteryUsageInfo(WearableBatteryUsageInfo wearableBatteryUsageInfo) throws RemoteException;

        void onBatteryCardBatteryUsageInfo(BatteryCardBatteryInformation batteryCardBatteryInformation) throws RemoteException;

        void onWearablePackageSizeApp(String packageName, String packageSize) throws RemoteException;

        void onWearableRamUsageInfo(WearableRamUsageInfo wearableRamUsageInfo) throws RemoteException;

        void onWearableRamCleanedInfo(WearableRamCleanedInfo wearableRamCleanedInfo) throws RemoteException;

        void onWearableSmartManagerInfo(WearableSmartManagerInfo wearableSmartManagerInfo) throws RemoteException;

        void sendStubAppInstallResult(String packageName, int resultCode, int state, int installType) throws RemoteException;

        void sendWearableRequestToApp(String deviceID, int messageID) throws RemoteException;

        void sendWearableRequestToAppWithStringData(String deviceID, int messageID, String value) throws RemoteException;

        void sendWearableRequestToAppWithIntData(String deviceID, int messageID, int value) throws RemoteException;

        void sendCMDeviceScanResultToApp(String deviceName, String btMac, String pairedState, String extra) throws RemoteException;

        void sendCMBondStateChangedToApp(String btAddress, int type, int state) throws RemoteException;

        void sendCMScanFinishedToApp(String value) throws RemoteException;

        void setInstallingState(String packageName, int state) throws RemoteException;

        void packageInstalled(String packageName, int returnCode) throws RemoteException;

        void setFileTransferId(String filePath, int id) throws RemoteException;

        void setConnectedState(int state) throws RemoteException;

        void handleFileTransferComplete(int transferId) throws RemoteException;

        void createInstallStateObject(String filePath, String packageName) throws RemoteException;

        void sendMultipleUninstallResult(String[] successList, String[] failureList) throws RemoteException;

        void onSystemRestoreReady() throws RemoteException;

        void onRestoreProgressUpdate(String desc, int progress, int stage, int appCount, int appNumber) throws RemoteException;

        void onSystemRestoreComplete() throws RemoteException;

        void onGetWearableStatus(List<DeviceInfo> devices) throws RemoteException;

        void onClockUninstallResultReceived(String id, String bPackageName, int reason) throws RemoteException;

        void onWatchFacesUninstallResultReceived(String id, String bPackageName, int reason) throws RemoteException;

        void onWappUninstallResultReceived(String id, String bPackageName, int reason) throws RemoteException;

        void onWearableAppUninstallResultReceived(String id, String bPackageName, int groupType, int reason) throws RemoteException;

        void showUnknownSourceInstallDialog(String packageName, String deviceId) throws RemoteException;

        void onWearableLocationResultReceived(int code, double latitude, double longitude, long timestamp, String address) throws RemoteException;

        void showNotiTickerToApp(boolean data) throws RemoteException;

        void sendSOSContactsPrefToApp(List<String> sosContactsName, List<String> sosContactsNumber, List<String> sosContactsId) throws RemoteException;

        void onGearAppsForYouInfo(boolean refreshList) throws RemoteException;

        void onGearAppsInstall(String packageName) throws RemoteException;

        void onGearWatchFaceInfo(boolean refreshList) throws RemoteException;

        void onAppSyncInfo(boolean openwebStore) throws RemoteException;

        void setWidgetStressValue(String data) throws RemoteException;

        void sendUpdateForWidgetsMenu(boolean data) throws RemoteException;

        void sendOperatorInfoToAppForTest() throws RemoteException;

        void sendSimChangeEventToApp() throws RemoteException;

        void sendChangeSubscriptionToApp(Bundle data) throws RemoteException;

        void sendCheckEligibleOnlyToApp() throws RemoteException;

        void sendOperatorInfoToApp(Bundle data) throws RemoteException;

        void sendStartSubscriptionToApp(Bundle data) throws RemoteException;

        void sendServiceStatusToApp(Bundle data) throws RemoteException;

        void sendRefreshPushTokenResponseToApp() throws RemoteException;

        void onUpdateBadgeRecevied(int applicationCount, String softwareVersion) throws RemoteException;

        void onUpdateFOTABadgeCount(int badgeCount) throws RemoteException;

        void sendConnectionMessageToApp(String deviceId, String tag, int state, int error, int messageType, String message, String data1, String data2) throws RemoteException;

        int getUsingModileNetworkStatus() throws RemoteException;

        void onCloudBNRInfo(List<CloudBackupInfo> list, CloudBackupInfo recentInfo) throws RemoteException;

        void onCloudBNRFinished(int backupOrRestore, boolean result, int error) throws RemoteException;

        void onSHealthSupportInfo(Bundle info) throws RemoteException;

        void onSpecialAppInstallStatus(Bundle status) throws RemoteException;

        void reservedListener01() throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IHostManagerListener {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface on
         * the receiving side.
         */
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.IHostManagerListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a IHostManagerListener interface, generating a proxy if needed.
         * A binder of this process comes back as the object itself.
         */
        public static IHostManagerListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IHostManagerListener))) {
                return ((IHostManagerListener) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getSOSSolutionInstallstate: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    this.getSOSSolutionInstallstate(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWearableStatusInfo: {
                    data.enforceInterface(descriptor);
                    WearableStatusInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = WearableStatusInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onWearableStatusInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWearableBatteryUsageInfo: {
                    data.enforceInterface(descriptor);
                    WearableBatteryUsageInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = WearableBatteryUsageInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onWearableBatteryUsageInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBatteryCardBatteryUsageInfo: {
                    data.enforceInterface(descriptor);
                    BatteryCardBatteryInformation _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = BatteryCardBatteryInformation.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onBatteryCardBatteryUsageInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWearablePackageSizeApp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.onWearablePackageSizeApp(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWearableRamUsageInfo: {
                    data.enforceInterface(descriptor);
                    WearableRamUsageInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = WearableRamUsageInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onWearableRamUsageInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWearableRamCleanedInfo: {
                    data.enforceInterface(descriptor);
                    WearableRamCleanedInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = WearableRamCleanedInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onWearableRamCleanedInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWearableSmartManagerInfo: {
                    data.enforceInterface(descriptor);
                    WearableSmartManagerInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = WearableSmartManagerInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onWearableSmartManagerInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendStubAppInstallResult: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    this.sendStubAppInstallResult(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendWearableRequestToApp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.sendWearableRequestToApp(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendWearableRequestToAppWithStringData: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    this.sendWearableRequestToAppWithStringData(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendWearableRequestToAppWithIntData: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    this.sendWearableRequestToAppWithIntData(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCMDeviceScanResultToApp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    this.sendCMDeviceScanResultToApp(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCMBondStateChangedToApp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    this.sendCMBondStateChangedToApp(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCMScanFinishedToApp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.sendCMScanFinishedToApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setInstallingState: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.setInstallingState(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_packageInstalled: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.packageInstalled(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setFileTransferId: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.setFileTransferId(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setConnectedState: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    this.setConnectedState(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_handleFileTransferComplete: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    this.handleFileTransferComplete(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_createInstallStateObject: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.createInstallStateObject(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMultipleUninstallResult: {
                    data.enforceInterface(descriptor);
                    String[] _arg0 = data.createStringArray();
                    String[] _arg1 = data.createStringArray();
                    this.sendMultipleUninstallResult(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSystemRestoreReady: {
                    data.enforceInterface(descriptor);
                    this.onSystemRestoreReady();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRestoreProgressUpdate: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    this.onRestoreProgressUpdate(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSystemRestoreComplete: {
                    data.enforceInterface(descriptor);
                    this.onSystemRestoreComplete();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGetWearableStatus: {
                    data.enforceInterface(descriptor);
                    List<DeviceInfo> _arg0 = data.createTypedArrayList(DeviceInfo.CREATOR);
                    this.onGetWearableStatus(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onClockUninstallResultReceived: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    this.onClockUninstallResultReceived(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWatchFacesUninstallResultReceived: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    this.onWatchFacesUninstallResultReceived(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWappUninstallResultReceived: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    this.onWappUninstallResultReceived(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWearableAppUninstallResultReceived: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    this.onWearableAppUninstallResultReceived(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_showUnknownSourceInstallDialog: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.showUnknownSourceInstallDialog(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWearableLocationResultReceived: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    double _arg1 = data.readDouble();
                    double _arg2 = data.readDouble();
                    long _arg3 = data.readLong();
                    String _arg4 = data.readString();
                    this.onWearableLocationResultReceived(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_showNotiTickerToApp: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.showNotiTickerToApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendSOSContactsPrefToApp: {
                    data.enforceInterface(descriptor);
                    List<String> _arg0 = data.createStringArrayList();
                    List<String> _arg1 = data.createStringArrayList();
                    List<String> _arg2 = data.createStringArrayList();
                    this.sendSOSContactsPrefToApp(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGearAppsForYouInfo: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.onGearAppsForYouInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGearAppsInstall: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.onGearAppsInstall(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGearWatchFaceInfo: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.onGearWatchFaceInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAppSyncInfo: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.onAppSyncInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setWidgetStressValue: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.setWidgetStressValue(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendUpdateForWidgetsMenu: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.sendUpdateForWidgetsMenu(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendOperatorInfoToAppForTest: {
                    data.enforceInterface(descriptor);
                    this.sendOperatorInfoToAppForTest();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendSimChangeEventToApp: {
                    data.enforceInterface(descriptor);
                    this.sendSimChangeEventToApp();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendChangeSubscriptionToApp: {
                    data.enforceInterface(descriptor);
                    this.sendChangeSubscriptionToApp((0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCheckEligibleOnlyToApp: {
                    data.enforceInterface(descriptor);
                    this.sendCheckEligibleOnlyToApp();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendOperatorInfoToApp: {
                    data.enforceInterface(descriptor);
                    this.sendOperatorInfoToApp((0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendStartSubscriptionToApp: {
                    data.enforceInterface(descriptor);
                    this.sendStartSubscriptionToApp((0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendServiceStatusToApp: {
                    data.enforceInterface(descriptor);
                    this.sendServiceStatusToApp((0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendRefreshPushTokenResponseToApp: {
                    data.enforceInterface(descriptor);
                    this.sendRefreshPushTokenResponseToApp();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUpdateBadgeRecevied: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onUpdateBadgeRecevied(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUpdateFOTABadgeCount: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    this.onUpdateFOTABadgeCount(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendConnectionMessageToApp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    String _arg5 = data.readString();
                    String _arg6 = data.readString();
                    String _arg7 = data.readString();
                    this.sendConnectionMessageToApp(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUsingModileNetworkStatus: {
                    data.enforceInterface(descriptor);
                    int _result = this.getUsingModileNetworkStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_onCloudBNRInfo: {
                    data.enforceInterface(descriptor);
                    List<CloudBackupInfo> _arg0 = data.createTypedArrayList(CloudBackupInfo.CREATOR);
                    CloudBackupInfo _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = CloudBackupInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onCloudBNRInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCloudBNRFinished: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    int _arg2 = data.readInt();
                    this.onCloudBNRFinished(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSHealthSupportInfo: {
                    data.enforceInterface(descriptor);
                    Bundle _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onSHealthSupportInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSpecialAppInstallStatus: {
                    data.enforceInterface(descriptor);
                    Bundle _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onSpecialAppInstallStatus(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedListener01: {
                    data.enforceInterface(descriptor);
                    this.reservedListener01();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: each call is written to a parcel in the order that onTransact reads it,
         * sent with transact, and its reply decoded.
         */
        private static class Proxy implements IHostManagerListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void getSOSSolutionInstallstate(String solutionName, String appId, int installState, int availableState) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(solutionName);
                    _data.writeString(appId);
                    _data.writeInt(installState);
                    _data.writeInt(availableState);
                    mRemote.transact(Stub.TRANSACTION_getSOSSolutionInstallstate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWearableStatusInfo(WearableStatusInfo wearableStatusInfo) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((wearableStatusInfo != null)) {
                        _data.writeInt(1);
                        wearableStatusInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onWearableStatusInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWearableBatteryUsageInfo(WearableBatteryUsageInfo wearableBatteryUsageInfo) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((wearableBatteryUsageInfo != null)) {
                        _data.writeInt(1);
                        wearableBatteryUsageInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onWearableBatteryUsageInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBatteryCardBatteryUsageInfo(BatteryCardBatteryInformation batteryCardBatteryInformation) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((batteryCardBatteryInformation != null)) {
                        _data.writeInt(1);
                        batteryCardBatteryInformation.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onBatteryCardBatteryUsageInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWearablePackageSizeApp(String packageName, String packageSize) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(packageSize);
                    mRemote.transact(Stub.TRANSACTION_onWearablePackageSizeApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWearableRamUsageInfo(WearableRamUsageInfo wearableRamUsageInfo) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((wearableRamUsageInfo != null)) {
                        _data.writeInt(1);
                        wearableRamUsageInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onWearableRamUsageInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWearableRamCleanedInfo(WearableRamCleanedInfo wearableRamCleanedInfo) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((wearableRamCleanedInfo != null)) {
                        _data.writeInt(1);
                        wearableRamCleanedInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onWearableRamCleanedInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWearableSmartManagerInfo(WearableSmartManagerInfo wearableSmartManagerInfo) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((wearableSmartManagerInfo != null)) {
                        _data.writeInt(1);
                        wearableSmartManagerInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onWearableSmartManagerInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendStubAppInstallResult(String packageName, int resultCode, int state, int installType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(resultCode);
                    _data.writeInt(state);
                    _data.writeInt(installType);
                    mRemote.transact(Stub.TRANSACTION_sendStubAppInstallResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendWearableRequestToApp(String deviceID, int messageID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeInt(messageID);
                    mRemote.transact(Stub.TRANSACTION_sendWearableRequestToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendWearableRequestToAppWithStringData(String deviceID, int messageID, String value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeInt(messageID);
                    _data.writeString(value);
                    mRemote.transact(Stub.TRANSACTION_sendWearableRequestToAppWithStringData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendWearableRequestToAppWithIntData(String deviceID, int messageID, int value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeInt(messageID);
                    _data.writeInt(value);
                    mRemote.transact(Stub.TRANSACTION_sendWearableRequestToAppWithIntData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendCMDeviceScanResultToApp(String deviceName, String btMac, String pairedState, String extra) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceName);
                    _data.writeString(btMac);
                    _data.writeString(pairedState);
                    _data.writeString(extra);
                    mRemote.transact(Stub.TRANSACTION_sendCMDeviceScanResultToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendCMBondStateChangedToApp(String btAddress, int type, int state) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(btAddress);
                    _data.writeInt(type);
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_sendCMBondStateChangedToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendCMScanFinishedToApp(String value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(value);
                    mRemote.transact(Stub.TRANSACTION_sendCMScanFinishedToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setInstallingState(String packageName, int state) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_setInstallingState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void packageInstalled(String packageName, int returnCode) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(returnCode);
                    mRemote.transact(Stub.TRANSACTION_packageInstalled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setFileTransferId(String filePath, int id) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_setFileTransferId, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setConnectedState(int state) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_setConnectedState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void handleFileTransferComplete(int transferId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(transferId);
                    mRemote.transact(Stub.TRANSACTION_handleFileTransferComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void createInstallStateObject(String filePath, String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_createInstallStateObject, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendMultipleUninstallResult(String[] successList, String[] failureList) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(successList);
                    _data.writeStringArray(failureList);
                    mRemote.transact(Stub.TRANSACTION_sendMultipleUninstallResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSystemRestoreReady() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onSystemRestoreReady, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRestoreProgressUpdate(String desc, int progress, int stage, int appCount, int appNumber) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(desc);
                    _data.writeInt(progress);
                    _data.writeInt(stage);
                    _data.writeInt(appCount);
                    _data.writeInt(appNumber);
                    mRemote.transact(Stub.TRANSACTION_onRestoreProgressUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSystemRestoreComplete() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onSystemRestoreComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onGetWearableStatus(List<DeviceInfo> devices) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(devices);
                    mRemote.transact(Stub.TRANSACTION_onGetWearableStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onClockUninstallResultReceived(String id, String bPackageName, int reason) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(bPackageName);
                    _data.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onClockUninstallResultReceived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWatchFacesUninstallResultReceived(String id, String bPackageName, int reason) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(bPackageName);
                    _data.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onWatchFacesUninstallResultReceived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWappUninstallResultReceived(String id, String bPackageName, int reason) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(bPackageName);
                    _data.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onWappUninstallResultReceived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWearableAppUninstallResultReceived(String id, String bPackageName, int groupType, int reason) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(bPackageName);
                    _data.writeInt(groupType);
                    _data.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onWearableAppUninstallResultReceived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void showUnknownSourceInstallDialog(String packageName, String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_showUnknownSourceInstallDialog, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWearableLocationResultReceived(int code, double latitude, double longitude, long timestamp, String address) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeDouble(latitude);
                    _data.writeDouble(longitude);
                    _data.writeLong(timestamp);
                    _data.writeString(address);
                    mRemote.transact(Stub.TRANSACTION_onWearableLocationResultReceived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void showNotiTickerToApp(boolean data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(data ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_showNotiTickerToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendSOSContactsPrefToApp(List<String> sosContactsName, List<String> sosContactsNumber, List<String> sosContactsId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(sosContactsName);
                    _data.writeStringList(sosContactsNumber);
                    _data.writeStringList(sosContactsId);
                    mRemote.transact(Stub.TRANSACTION_sendSOSContactsPrefToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onGearAppsForYouInfo(boolean refreshList) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refreshList ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onGearAppsForYouInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onGearAppsInstall(String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_onGearAppsInstall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onGearWatchFaceInfo(boolean refreshList) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refreshList ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onGearWatchFaceInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAppSyncInfo(boolean openwebStore) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(openwebStore ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onAppSyncInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setWidgetStressValue(String data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(data);
                    mRemote.transact(Stub.TRANSACTION_setWidgetStressValue, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendUpdateForWidgetsMenu(boolean data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(data ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_sendUpdateForWidgetsMenu, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendOperatorInfoToAppForTest() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_sendOperatorInfoToAppForTest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendSimChangeEventToApp() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_sendSimChangeEventToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendChangeSubscriptionToApp(Bundle data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendChangeSubscriptionToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendCheckEligibleOnlyToApp() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_sendCheckEligibleOnlyToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendOperatorInfoToApp(Bundle data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendOperatorInfoToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendStartSubscriptionToApp(Bundle data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendStartSubscriptionToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendServiceStatusToApp(Bundle data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendServiceStatusToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendRefreshPushTokenResponseToApp() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_sendRefreshPushTokenResponseToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUpdateBadgeRecevied(int applicationCount, String softwareVersion) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(applicationCount);
                    _data.writeString(softwareVersion);
                    mRemote.transact(Stub.TRANSACTION_onUpdateBadgeRecevied, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUpdateFOTABadgeCount(int badgeCount) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(badgeCount);
                    mRemote.transact(Stub.TRANSACTION_onUpdateFOTABadgeCount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendConnectionMessageToApp(String deviceId, String tag, int state, int error, int messageType, String message, String data1, String data2) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(tag);
                    _data.writeInt(state);
                    _data.writeInt(error);
                    _data.writeInt(messageType);
                    _data.writeString(message);
                    _data.writeString(data1);
                    _data.writeString(data2);
                    mRemote.transact(Stub.TRANSACTION_sendConnectionMessageToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getUsingModileNetworkStatus() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getUsingModileNetworkStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onCloudBNRInfo(List<CloudBackupInfo> list, CloudBackupInfo recentInfo) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(list);
                    if ((recentInfo != null)) {
                        _data.writeInt(1);
                        recentInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onCloudBNRInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCloudBNRFinished(int backupOrRestore, boolean result, int error) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(backupOrRestore);
                    _data.writeInt(result ? 1 : 0);
                    _data.writeInt(error);
                    mRemote.transact(Stub.TRANSACTION_onCloudBNRFinished, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSHealthSupportInfo(Bundle info) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onSHealthSupportInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSpecialAppInstallStatus(Bundle status) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((status != null)) {
                        _data.writeInt(1);
                        status.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onSpecialAppInstallStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedListener01() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedListener01, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_getSOSSolutionInstallstate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onWearableStatusInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onWearableBatteryUsageInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onBatteryCardBatteryUsageInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onWearablePackageSizeApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onWearableRamUsageInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onWearableRamCleanedInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onWearableSmartManagerInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_sendStubAppInstallResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_sendWearableRequestToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_sendWearableRequestToAppWithStringData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_sendWearableRequestToAppWithIntData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_sendCMDeviceScanResultToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_sendCMBondStateChangedToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_sendCMScanFinishedToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_setInstallingState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_packageInstalled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_setFileTransferId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_setConnectedState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_handleFileTransferComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_createInstallStateObject = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_sendMultipleUninstallResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_onSystemRestoreReady = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_onRestoreProgressUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_onSystemRestoreComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_onGetWearableStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_onClockUninstallResultReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_onWatchFacesUninstallResultReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_onWappUninstallResultReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_onWearableAppUninstallResultReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_showUnknownSourceInstallDialog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_onWearableLocationResultReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_showNotiTickerToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_sendSOSContactsPrefToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_onGearAppsForYouInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
        static final int TRANSACTION_onGearAppsInstall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
        static final int TRANSACTION_onGearWatchFaceInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
        static final int TRANSACTION_onAppSyncInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
        static final int TRANSACTION_setWidgetStressValue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
        static final int TRANSACTION_sendUpdateForWidgetsMenu = (android.os.IBinder.FIRST_CALL_TRANSACTION + 39);
        static final int TRANSACTION_sendOperatorInfoToAppForTest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 40);
        static final int TRANSACTION_sendSimChangeEventToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 41);
        static final int TRANSACTION_sendChangeSubscriptionToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 42);
        static final int TRANSACTION_sendCheckEligibleOnlyToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 43);
        static final int TRANSACTION_sendOperatorInfoToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 44);
        static final int TRANSACTION_sendStartSubscriptionToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 45);
        static final int TRANSACTION_sendServiceStatusToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 46);
        static final int TRANSACTION_sendRefreshPushTokenResponseToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 47);
        static final int TRANSACTION_onUpdateBadgeRecevied = (android.os.IBinder.FIRST_CALL_TRANSACTION + 48);
        static final int TRANSACTION_onUpdateFOTABadgeCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 49);
        static final int TRANSACTION_sendConnectionMessageToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 50);
        static final int TRANSACTION_getUsingModileNetworkStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 51);
        static final int TRANSACTION_onCloudBNRInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 52);
        static final int TRANSACTION_onCloudBNRFinished = (android.os.IBinder.FIRST_CALL_TRANSACTION + 53);
        static final int TRANSACTION_onSHealthSupportInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 54);
        static final int TRANSACTION_onSpecialAppInstallStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 55);
        static final int TRANSACTION_reservedListener01 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 56);
    }
}
