package com.samsung.android.hostmanager.aidl;

import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Binder contract of the host-manager service for the phone's screens (bound by the action
 * com.samsung.android.hostmanager.service.IUHostManager). The wire format has no field names, so the
 * Proxy writes each call's values in the order that onTransact reads them.
 */
public interface IUHostManagerInterface extends android.os.IInterface {
        boolean syncWearableStatus(String deviceId) throws RemoteException;

        boolean backupWearable(String appId, String deviceId, int maxTime) throws RemoteException;

        boolean restoreWearable(BackupInfo backupInfo, String deviceId, String packageName, String appType) throws RemoteException;

        boolean isBackupAvailable(String deviceID) throws RemoteException;

        boolean removeBackupData(String deviceID, BackupInfo backupInfo) throws RemoteException;

        boolean checkClockPackageExistInSetup(String deviceID, String clockPackage) throws RemoteException;

        boolean installApp(String hPackageName, String apkFilePath, int installType) throws RemoteException;

        void installTizenApp(String hPackageName, int installType) throws RemoteException;

        boolean uninstallWatchFace(String deviceId, String packageName, String category) throws RemoteException;

        boolean uninstallApp(String packageName, String appName, int calentCode) throws RemoteException;

        boolean updateApp(int launchPath, int type) throws RemoteException;

        int turnOffACMode(String deviceId, boolean success) throws RemoteException;

        void setAutoSwitchOffOn(String isAutoSwitch, boolean on) throws RemoteException;

        int manageConnectionInfo(String deviceId, int type) throws RemoteException;

        boolean manageSetupInfo(int type, String category) throws RemoteException;

        boolean registerListener(String btAddress, IHostManagerListener listener) throws RemoteException;

        boolean unRegisterListener(String btAddress) throws RemoteException;

        ArrayList<DeviceInfo> getAllWearableStatus() throws RemoteException;

        DeviceInfo getWearableStatus(String deviceId) throws RemoteException;

        DeviceInfo getHostStatus() throws RemoteException;

        List<HistoryInfo> requestDBQuery(String appId, int type) throws RemoteException;

        List<BackupInfo> getBackupList(String appId) throws RemoteException;

        SettingsSetup getSettingsSetup(String deviceID) throws RemoteException;

        void onSystemBackupRequest(String deviceId, int type) throws RemoteException;

        void cancelFileonSending(int fileTransferID, String hPackageName) throws RemoteException;

        ArrayList<ClocksSetup> getClocksSetup(String categorytype) throws RemoteException;

        ArrayList<ClocksOrderSetup> getClocksOrderSetup(String deviceId) throws RemoteException;

        ArrayList<ClocksOrderSetup> getHiddenClocksOrderSetup(String deviceId) throws RemoteException;

        boolean getAutoConnectionMode(String deviceId) throws RemoteException;

        void setSettingsSetup(String settingsSetup, String categoryType, String appId) throws RemoteException;

        ArrayList<MyWidgetsSetup> getMyWidgetsSetup(String deviceID) throws RemoteException;

        ArrayList<WidgetOrderList> getMyWidgetOrder(String deviceID) throws RemoteException;

        ArrayList<MyAppsSetup> getMyAppsSetup(String deviceID) throws RemoteException;

        ArrayList<AppsOrderSetup> getAppsOrderSetup(String deviceID) throws RemoteException;

        void setClocksSetup(String status, List<ClocksSetup> clockSetupList, String categorytype) throws RemoteException;

        void setMyAppsSetup(String status, List<MyAppsSetup> myAppsSetupList) throws RemoteException;

        void sendJSONDataFromApp(String deviceId, int flags, String jsonStr) throws RemoteException;

        void sendJSONDataFromAppWithId(int id, String deviceId, int flags, String jsonStr) throws RemoteException;

        int getCurrentBNRStatus() throws RemoteException;

        int getCurrentBNRPhs1State() throws RemoteException;

        void sendSettingResultJSONDataFromAppForInstall(String deviceId, int flags, String clockappid, String clockpkgname, String clockpkglabel, String fileID) throws RemoteException;

        void sendSettingResultJSONDataFromAppForModify(String deviceId, int flags, String clockappid, String clockpkgname, String clockpkglabel, String fileID) throws RemoteException;

        void startScan(String type) throws RemoteException;

        int getNotificationMaxByte(String deviceID) throws RemoteException;

        void cloudBackup(String deviceID, int repeatFlag, String pkgApp, String email) throws RemoteException;

        void cloudRestore(String deviceID, int repeatFlag, String pkgApp, String email, String option) throws RemoteException;

        void startSytemRestore(String deviceId, int restoreWearableOnly) throws RemoteException;

        void startReset(String deviceId) throws RemoteException;

        void registerGearLogs(String deviceId) throws RemoteException;

        void registerITEventForTpkInstallation(String deviceId) throws RemoteException;

        List<String> getDevicesToSend(String packageName) throws RemoteException;

        boolean getShowWhileUsingPhoneSetting(String deviceId) throws RemoteException;

        boolean getLimitNotificationSetting(String deviceID) throws RemoteException;

        void sendMessageListToWMS(String deviceID) throws RemoteException;

        void resumeConnect(String deviceID) throws RemoteException;

        boolean getIsEulaPassed() throws RemoteException;

        void stopRestore() throws RemoteException;

        boolean getIsfirstConnection() throws RemoteException;

        void setIsFirstConnection(boolean isFirstConnection) throws RemoteException;

        boolean getIsGearResetNeeded() throws RemoteException;

        void setIsGearResetNeeded(boolean isGearResetNeeded) throws RemoteException;

        void initConnType() throws RemoteException;

        String[] getAppsData(String pkgNames) throws RemoteException;

        String getDefaultPDClassName() throws RemoteException;

        String getDefaultClockPkgName(String deviceId) throws RemoteException;

        byte[] getImageByteArray(String deviceId, String iconPath) throws RemoteException;

        boolean isConnected(String deviceId) throws RemoteException;

        boolean isConnectedWithBT(String deviceId) throws RemoteException;

        String getAppSettingString(String appId, String deviceId) throws RemoteException;

        void pushResultFileToHM(String filePath, String appID, String device) throws RemoteException;

        String[] getHomeBGImageNames(String appID, String deviceID) throws RemoteException;

        void setAddGalleryImage(String addGalleryImage, String imageList, String backgroundImage, String categoryType) throws RemoteException;

        void setDeleteGalleryImage(String deviceId, String categoryType, List<String> selectedImageList) throws RemoteException;

        boolean isExistedFile(String fileName, String homeBackgroundImage) throws RemoteException;

        ArrayList<String> getTextinputNames(String device, int type) throws RemoteException;

        String getTextinputString(String device, String name, int type) throws RemoteException;

        String getTextinputStringCheckedValue(String device, String name, int type, int index) throws RemoteException;

        int getTextupdateCount(String device, int type) throws RemoteException;

        int getTextinputCheckedIndex(String device, int type, int index) throws RemoteException;

        String getTextinputBody(String device, int type, int index) throws RemoteException;

        void getTextinputDelete(String device, int type, int index) throws RemoteException;

        void getTextinputUpdate(String device, int type, String body, int index) throws RemoteException;

        boolean getNumberSyncRegister(String deviceId) throws RemoteException;

        boolean getNumberSyncOnOff(String deviceId) throws RemoteException;

        String getSIMCarrier(String deviceId, String mcc, String mnc) throws RemoteException;

        void getUpdateBageCount() throws RemoteException;

        void getCloudBNRInfo() throws RemoteException;

        void doCloudBNRBackup() throws RemoteException;

        void doCloudBNRRestore(String deviceId, boolean isBNRProgressNoti) throws RemoteException;

        void setCloudBNRAutobackup(boolean autoBackupFlag) throws RemoteException;

        void doGSIMStatusLog(String category) throws RemoteException;

        void sendIntentRes(String packageName, String intentAction, String dataUri, String extras, int resultState) throws RemoteException;

        void procHandleReactivationLock(int state, String category) throws RemoteException;

        void procHandleGearAuthCode(int state, String category) throws RemoteException;

        void notifyWatchFaceSetting(String deviceID) throws RemoteException;

        boolean getGearWearOnOffSetting(String deviceId) throws RemoteException;

        void recoveryClocksSetupList(String category) throws RemoteException;

        String checkInstalledGearAppVersion(String packageName) throws RemoteException;

        boolean getWearableAppPackageSize(String packageName) throws RemoteException;

        void installTizenAppWithId(String hPackageName, String path, int installType) throws RemoteException;

        long getInstallingTizenTimeStamp(String appPkg) throws RemoteException;

        void removeInstallingTizenApp(String appPkg) throws RemoteException;

        void saveUnknownSourcesPermission(boolean permit) throws RemoteException;

        void PMlogging(String category, String message) throws RemoteException;

        void setNextWatchface(String appID, String deviceId) throws RemoteException;

        void setNextIdleWatchface(List<String> packageNameid, String category) throws RemoteException;

        void updatePreference(String packageName, String status, String timestamp) throws RemoteException;

        String getPreference(String key, String defaultTime) throws RemoteException;

        int getNumberOfGearContacts(String deviceId) throws RemoteException;

        boolean getConnectedCMProxyState() throws RemoteException;

        void clearPreference(String packageName) throws RemoteException;

        void clearPreferenceFromCe(String packageName) throws RemoteException;

        void settingFullSync(String packageName) throws RemoteException;

        boolean getPreferenceBoolean(String key) throws RemoteException;

        boolean isRemovable(String packageName) throws RemoteException;

        void executeApp(String packageName) throws RemoteException;

        boolean settingSync(int actionType, String deviceId, String category, String jsonString) throws RemoteException;

        boolean settingSyncWithAttribute(int actionType, String deviceId, String category, String attribute, String jsonString) throws RemoteException;

        boolean settingSyncList(int actionType, String deviceId, String category, List<String> jsonList) throws RemoteException;

        SoundSetting getSoundSetting() throws RemoteException;

        DisplaySetting getDisplaySetting() throws RemoteException;

        AdvancedFeatures getAdvancedFeatures() throws RemoteException;

        Accessibility getAccessibility() throws RemoteException;

        void onWearableStatusInfo(WearableStatusInfo wearableStatusInfo) throws RemoteException;

        boolean getBatteryInfoForCard(String deviceId) throws RemoteException;

        void onWearableBatteryUsageInfo(WearableBatteryUsageInfo wearableBatteryUsageInfo) throws RemoteException;

        void onWearableRamUsageInfo(WearableRamUsageInfo wearableRamUsageInfo) throws RemoteException;

        void onWearableRamCleanedInfo(WearableRamCleanedInfo wearableRamCleanedInfo) throws RemoteException;

        void onWearableSmartManagerInfo(WearableSmartManagerInfo wearableSmartManagerInfo) throws RemoteException;

        String getSmartManagerCardInfoFromSP(String deviceId) throws RemoteException;

        boolean connectWifiDirect(String deviceId, ConnectListener connListener) throws RemoteException;

        boolean disconnectWifiDirect(String deviceId) throws RemoteException;

        List<NotificationInfo> getNotificationInfo(String packageName) throws RemoteException;

        int getinstalledAppType(String deviceId, String packageName) throws RemoteException;

        boolean isConnecting() throws RemoteException;

        List<String> getAllInstalledGearPackages(String pkgName) throws RemoteException;

        void syncGearAppsForYouInfo() throws RemoteException;

        void syncAppsyncCompleted() throws RemoteException;

        void syncAppInstallInfo() throws RemoteException;

        boolean isDataExchanging() throws RemoteException;

        void sendPermissionForJSONRequest(String msg, String category) throws RemoteException;

        ArrayList<AppInfoPromotion> getParseInfo(String category) throws RemoteException;

        ArrayList<WatchFacePromotion> getWatchFaceParseInfo(String category) throws RemoteException;

        void fetchAppsForYouFromVolleyForcefully() throws RemoteException;

        void fetchWatchFaceFromVolleyForcefully() throws RemoteException;

        boolean isappInstalled(String hPackageName) throws RemoteException;

        void clearWebStoreInstalledAppNames() throws RemoteException;

        void setClocksOrderSetup(String deviceID, List<ClocksOrderSetup> listClocksOrder) throws RemoteException;

        void setClocksOrderSetup2(String deviceID, List<ClocksOrderSetup> listClocksOrder, List<ClocksOrderSetup> listHiddenClocksOrder) throws RemoteException;

        void setAppsOrderSetup(String deviceID, List<AppsOrderSetup> appsOrderSetupList) throws RemoteException;

        void setHideAppsInMyAppSetup(String deviceID, List<HideAppsSetup> hideAppsSetupArrayList) throws RemoteException;

        void orderMyAppsSetupData(String deviceID, boolean isApps) throws RemoteException;

        void setWidgetsOrderSetup(String deviceID, List<WidgetOrderList> listSetupList) throws RemoteException;

        boolean getSOSInfo(String pkgName, String deviceId) throws RemoteException;

        List<WearableConnectInfo> getWearableList() throws RemoteException;

        boolean getWearableInfo() throws RemoteException;

        boolean getWearableInfoByDeviceId(String deviceId) throws RemoteException;

        boolean getWearableBatteryUsageInfo() throws RemoteException;

        boolean getWearableBatteryUsageInfoByDeviceId(String deviceId) throws RemoteException;

        boolean getWearableRamUsageInfo() throws RemoteException;

        boolean getWearableRamUsageInfoByDeviceId(String deviceId) throws RemoteException;

        boolean getWearableSmartManagerInfo() throws RemoteException;

        boolean getWearableSmartManagerInfoByDeviceId(String deviceId) throws RemoteException;

        boolean sendWearableStorageCleanNow() throws RemoteException;

        boolean sendWearableStorageCleanNowInfoByDeviceId(String deviceId) throws RemoteException;

        boolean sendWearableRamCleanNow(List<String> packageList) throws RemoteException;

        boolean sendWearableRamCleanNowInfoByDeviceId(String deviceId, List<String> packageList) throws RemoteException;

        boolean registerEXAPPListener(String btAddress, IAPPHostManagerListener listener) throws RemoteException;

        boolean unRegisterEXAPPListener(String btaddress) throws RemoteException;

        String getPreferenceStringFromCe(String filePath, String key) throws RemoteException;

        boolean getPreferenceBooleanFromCe(String filePath, String key) throws RemoteException;

        void setPreferenceStringToCe(String filePath, String key, String value) throws RemoteException;

        void setPreferenceBooleanToCe(String filePath, String key, boolean value) throws RemoteException;

        int getConnectedType(String deviceID) throws RemoteException;

        String getDeviceType(String deviceId) throws RemoteException;

        ArrayList<FontsSetup> getFontsSetup(String deviceID) throws RemoteException;

        void setFontsSetup(String deviceID, List<FontsSetup> fontsSetupList) throws RemoteException;

        ArrayList<TTSSetup> getTTSSetup(String deviceID) throws RemoteException;

        void setTTSSetup(String deviceID, List<TTSSetup> ttsSetupList) throws RemoteException;

        ArrayList<IMESetup> getIMESetup(String deviceID) throws RemoteException;

        void setIMESetup(String deviceID, List<IMESetup> imeSetupList) throws RemoteException;

        void requestAppsIcon(String deviceId) throws RemoteException;

        void initObserver() throws RemoteException;

        void syncAppsInfoFromPlugin(String deviceId, int syncRequired) throws RemoteException;

        void stopSystemRestore(String deviceId) throws RemoteException;

        void cmdSATokenTestMode(String deviceID, int mVal) throws RemoteException;

        List<QuickSettingItem> getQuickSetting() throws RemoteException;

        void prepareNotificationBackup(String deviceID) throws RemoteException;

        boolean isSupport2X3Type() throws RemoteException;

        void installStubApp(String appId, String filePath, int reInstall) throws RemoteException;

        void uninstallApps(String deviceID, List<String> packageList, int type) throws RemoteException;

        WatchfaceSetting getWatchfaceSetting() throws RemoteException;

        void setPreferenceIntWithFilename(String filePath, String key, String defaultTime, int sleepHour) throws RemoteException;

        void setPreferenceWithFilename(String filePath, String key, String defaultTime, String timestamp) throws RemoteException;

        void setPreferenceBooleanWithFilename(String filePath, String key, String defaultTime, boolean state) throws RemoteException;

        boolean setPreference(String timeStamp, String key, String errorCode, String time, String timestamp) throws RemoteException;

        String getPreferenceWithFilename(String filePath, String key, String defaultTime) throws RemoteException;

        int getPreferenceIntWithFilename(String filePath, String key, String defaultTime) throws RemoteException;

        boolean getPreBooleanWithFilename(String filePath, String key, String defaultTime) throws RemoteException;

        void removeValueToPref(String filePath, String key) throws RemoteException;

        boolean getHMPrefBoolean(String filename, String key, boolean defaultValue) throws RemoteException;

        AppsSetting getAppsSetting() throws RemoteException;

        void initSmp(boolean isFromHM) throws RemoteException;

        void setSelectedList(String deviceId, int action) throws RemoteException;

        void logging(String Tag, String message) throws RemoteException;

        void eSIMlogging(String Tag, String SubTag, String message) throws RemoteException;

        void fileDeletelogging(String Tag, String SubTag, String message) throws RemoteException;

        SamsungKeyboard getSamsungKeyboard() throws RemoteException;

        TTSSettings getTTSSettings() throws RemoteException;

        void requestToken(String packageName, String fileName) throws RemoteException;

        void requestTokenWithReqCode(int reqCode, String packageName) throws RemoteException;

        void requestWearableToken(String pkgname) throws RemoteException;

        void requestTokenFromUI(String pkgname, boolean isWearable) throws RemoteException;

        void requestAuthCode(String pkgName) throws RemoteException;

        void requestAuthCodeWithReqCode(int reqCode, String packageName, String fileName) throws RemoteException;

        void request3GConnectionSettings(boolean isEnable) throws RemoteException;

        void requestGearAsThingSettings(boolean isEnable) throws RemoteException;

        void requestTrackerSettings(boolean isEnable) throws RemoteException;

        String getConnectedDeviceId() throws RemoteException;

        String getConnectedDeviceInfo(String deviceId, String property) throws RemoteException;

        void requestWatchCMCSetting(String devId, int actionType, String jsonSetting) throws RemoteException;

        void requestGearLog() throws RemoteException;

        void clearSAPrefData() throws RemoteException;

        void sendSALoginInfo() throws RemoteException;

        void installTizenAppFromExternalApp(String appId, Uri tpkUri, int installType) throws RemoteException;

        Bundle getSHealthSupportInfo() throws RemoteException;

        void syncSHealthSupportInfo() throws RemoteException;

        void sendEULAFinishMessage(String deviceID) throws RemoteException;

        boolean installSpecialAppViaStub(String deviceID, String pkgurl, boolean wearOnly, String deviceType) throws RemoteException;

        boolean reinstallApp(int launchpath, String appName) throws RemoteException;

        boolean isDownloadInProgress(String pkgName) throws RemoteException;

        boolean parseValidationFromXML(String pkgname) throws RemoteException;

        void registerPushService(boolean isRegister) throws RemoteException;

        void unregisterPushService() throws RemoteException;

        void removeEmergencyContactsPreference() throws RemoteException;

        void saveEmergencyContactsPreference(String key, String allContacts, boolean isEmailExceeded) throws RemoteException;

        void sendReactivationLockMessage(int appType, String deviceId, String state) throws RemoteException;

        void sendGearAuthCodeMessage(String deviceId) throws RemoteException;

        boolean getIsRestoreEulaPassNeededDevice(String deviceId) throws RemoteException;

        String getWappListPackageName(String deviceId, String path) throws RemoteException;

        ArrayList<ConnectionManagerDeviceInfo> getConnectedWearableDevices() throws RemoteException;

        ArrayList<ConnectionManagerDeviceInfo> getAllBondedWearableDevices() throws RemoteException;

        boolean getThreeGSettingValue(String deviceId) throws RemoteException;

        void forceConnectWifiDirect(String BTAddress, ConnectListener connListener) throws RemoteException;

        void reserved02() throws RemoteException;

        void reserved03() throws RemoteException;

        void reserved06() throws RemoteException;

        void reserved07() throws RemoteException;

        void reserved08() throws RemoteException;

        void reserved09() throws RemoteException;

        void reserved10() throws RemoteException;

        void reserved11() throws RemoteException;

        void reserved12() throws RemoteException;

        void reserved13() throws RemoteException;

        void reserved14() throws RemoteException;

        void reserved15() throws RemoteException;

        void reserved16() throws RemoteException;

        void reserved17() throws RemoteException;

        void reserved18() throws RemoteException;

        void reserved19() throws RemoteException;

        void reservedBnR02() throws RemoteException;

        void reservedESIM1() throws RemoteException;

        void reservedESIM2() throws RemoteException;

        void reservedESIM3() throws RemoteException;

        void reservedESIM4() throws RemoteException;

        void reservedESIM5() throws RemoteException;

        void reservedESIM6() throws RemoteException;

        void reservedESIM7() throws RemoteException;

        void reservedESIM8() throws RemoteException;

        void reservedESIM9() throws RemoteException;

        void reservedTEMPLATE01() throws RemoteException;

        void reservedTEMPLATE02() throws RemoteException;

        void reservedTEMPLATE03() throws RemoteException;

        void reservedTEMPLATE04() throws RemoteException;

        void reservedTEMPLATE05() throws RemoteException;

        void reservedTEMPLATE06() throws RemoteException;

        void reservedTEMPLATE07() throws RemoteException;

        void reservedTEMPLATE08() throws RemoteException;

        void reservedTEMPLATE09() throws RemoteException;

        void reservedTEMPLATE10() throws RemoteException;

        void reservedTEMPLATE11() throws RemoteException;

        void reservedTEMPLATE12() throws RemoteException;

        void reservedTEMPLATE13() throws RemoteException;

        void reservedTEMPLATE14() throws RemoteException;

        void reservedTEMPLATE15() throws RemoteException;

        void reservedTEMPLATE16() throws RemoteException;

        void reservedTEMPLATE17() throws RemoteException;

        void reservedTEMPLATE18() throws RemoteException;

        void reservedTEMPLATE19() throws RemoteException;

        void reservedTEMPLATE20() throws RemoteException;

        void reservedTEMPLATE21() throws RemoteException;

        void reservedTEMPLATE22() throws RemoteException;

        void reservedTEMPLATE23() throws RemoteException;

        void reservedTEMPLATE24() throws RemoteException;

        void reservedTEMPLATE25() throws RemoteException;

        void reservedTEMPLATE26() throws RemoteException;

        void reservedTEMPLATE27() throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IUHostManagerInterface {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface on
         * the receiving side.
         */
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.IUHostManagerInterface";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a IUHostManagerInterface interface, generating a proxy if needed.
         * A binder of this process comes back as the object itself.
         */
        public static IUHostManagerInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IUHostManagerInterface))) {
                return ((IUHostManagerInterface) iin);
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
                case TRANSACTION_syncWearableStatus: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.syncWearableStatus(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_backupWearable: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    boolean _result = this.backupWearable(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_restoreWearable: {
                    data.enforceInterface(descriptor);
                    BackupInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = BackupInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    boolean _result = this.restoreWearable(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isBackupAvailable: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.isBackupAvailable(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeBackupData: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    BackupInfo _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = BackupInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    boolean _result = this.removeBackupData(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_checkClockPackageExistInSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    boolean _result = this.checkClockPackageExistInSetup(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_installApp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    boolean _result = this.installApp(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_installTizenApp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.installTizenApp(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_uninstallWatchFace: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    boolean _result = this.uninstallWatchFace(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_uninstallApp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    boolean _result = this.uninstallApp(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_updateApp: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    boolean _result = this.updateApp(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_turnOffACMode: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _arg1 = (0 != data.readInt());
                    int _result = this.turnOffACMode(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setAutoSwitchOffOn: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _arg1 = (0 != data.readInt());
                    this.setAutoSwitchOffOn(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_manageConnectionInfo: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _result = this.manageConnectionInfo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_manageSetupInfo: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    boolean _result = this.manageSetupInfo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    IHostManagerListener _arg1 = IHostManagerListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.registerListener(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unRegisterListener: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.unRegisterListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAllWearableStatus: {
                    data.enforceInterface(descriptor);
                    ArrayList<DeviceInfo> _result = this.getAllWearableStatus();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getWearableStatus: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    DeviceInfo _result = this.getWearableStatus(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getHostStatus: {
                    data.enforceInterface(descriptor);
                    DeviceInfo _result = this.getHostStatus();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_requestDBQuery: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    List<HistoryInfo> _result = this.requestDBQuery(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getBackupList: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<BackupInfo> _result = this.getBackupList(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getSettingsSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    SettingsSetup _result = this.getSettingsSetup(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onSystemBackupRequest: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.onSystemBackupRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelFileonSending: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.cancelFileonSending(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getClocksSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ArrayList<ClocksSetup> _result = this.getClocksSetup(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getClocksOrderSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ArrayList<ClocksOrderSetup> _result = this.getClocksOrderSetup(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getHiddenClocksOrderSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ArrayList<ClocksOrderSetup> _result = this.getHiddenClocksOrderSetup(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getAutoConnectionMode: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getAutoConnectionMode(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setSettingsSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.setSettingsSetup(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMyWidgetsSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ArrayList<MyWidgetsSetup> _result = this.getMyWidgetsSetup(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getMyWidgetOrder: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ArrayList<WidgetOrderList> _result = this.getMyWidgetOrder(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getMyAppsSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ArrayList<MyAppsSetup> _result = this.getMyAppsSetup(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getAppsOrderSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ArrayList<AppsOrderSetup> _result = this.getAppsOrderSetup(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_setClocksSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<ClocksSetup> _arg1 = data.createTypedArrayList(ClocksSetup.CREATOR);
                    String _arg2 = data.readString();
                    this.setClocksSetup(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMyAppsSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<MyAppsSetup> _arg1 = data.createTypedArrayList(MyAppsSetup.CREATOR);
                    this.setMyAppsSetup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendJSONDataFromApp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    this.sendJSONDataFromApp(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendJSONDataFromAppWithId: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    String _arg3 = data.readString();
                    this.sendJSONDataFromAppWithId(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentBNRStatus: {
                    data.enforceInterface(descriptor);
                    int _result = this.getCurrentBNRStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCurrentBNRPhs1State: {
                    data.enforceInterface(descriptor);
                    int _result = this.getCurrentBNRPhs1State();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_sendSettingResultJSONDataFromAppForInstall: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    this.sendSettingResultJSONDataFromAppForInstall(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendSettingResultJSONDataFromAppForModify: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    this.sendSettingResultJSONDataFromAppForModify(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startScan: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.startScan(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNotificationMaxByte: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _result = this.getNotificationMaxByte(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_cloudBackup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    this.cloudBackup(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cloudRestore: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    this.cloudRestore(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startSytemRestore: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.startSytemRestore(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startReset: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.startReset(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerGearLogs: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.registerGearLogs(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerITEventForTpkInstallation: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.registerITEventForTpkInstallation(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDevicesToSend: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<String> _result = this.getDevicesToSend(_arg0);
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                case TRANSACTION_getShowWhileUsingPhoneSetting: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getShowWhileUsingPhoneSetting(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getLimitNotificationSetting: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getLimitNotificationSetting(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendMessageListToWMS: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.sendMessageListToWMS(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumeConnect: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.resumeConnect(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getIsEulaPassed: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.getIsEulaPassed();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_stopRestore: {
                    data.enforceInterface(descriptor);
                    this.stopRestore();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getIsfirstConnection: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.getIsfirstConnection();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setIsFirstConnection: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.setIsFirstConnection(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getIsGearResetNeeded: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.getIsGearResetNeeded();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setIsGearResetNeeded: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.setIsGearResetNeeded(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initConnType: {
                    data.enforceInterface(descriptor);
                    this.initConnType();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAppsData: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String[] _result = this.getAppsData(_arg0);
                    reply.writeNoException();
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_getDefaultPDClassName: {
                    data.enforceInterface(descriptor);
                    String _result = this.getDefaultPDClassName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getDefaultClockPkgName: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _result = this.getDefaultClockPkgName(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getImageByteArray: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    byte[] _result = this.getImageByteArray(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.isConnected(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isConnectedWithBT: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.isConnectedWithBT(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAppSettingString: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _result = this.getAppSettingString(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_pushResultFileToHM: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.pushResultFileToHM(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getHomeBGImageNames: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String[] _result = this.getHomeBGImageNames(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_setAddGalleryImage: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    this.setAddGalleryImage(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDeleteGalleryImage: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    List<String> _arg2 = data.createStringArrayList();
                    this.setDeleteGalleryImage(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isExistedFile: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    boolean _result = this.isExistedFile(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getTextinputNames: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    ArrayList<String> _result = this.getTextinputNames(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                case TRANSACTION_getTextinputString: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    String _result = this.getTextinputString(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getTextinputStringCheckedValue: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    String _result = this.getTextinputStringCheckedValue(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getTextupdateCount: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _result = this.getTextupdateCount(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getTextinputCheckedIndex: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _result = this.getTextinputCheckedIndex(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getTextinputBody: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    String _result = this.getTextinputBody(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getTextinputDelete: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    this.getTextinputDelete(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTextinputUpdate: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    this.getTextinputUpdate(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNumberSyncRegister: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getNumberSyncRegister(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getNumberSyncOnOff: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getNumberSyncOnOff(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getSIMCarrier: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _result = this.getSIMCarrier(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getUpdateBageCount: {
                    data.enforceInterface(descriptor);
                    this.getUpdateBageCount();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCloudBNRInfo: {
                    data.enforceInterface(descriptor);
                    this.getCloudBNRInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doCloudBNRBackup: {
                    data.enforceInterface(descriptor);
                    this.doCloudBNRBackup();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doCloudBNRRestore: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _arg1 = (0 != data.readInt());
                    this.doCloudBNRRestore(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCloudBNRAutobackup: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.setCloudBNRAutobackup(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doGSIMStatusLog: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.doGSIMStatusLog(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendIntentRes: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    this.sendIntentRes(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_procHandleReactivationLock: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.procHandleReactivationLock(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_procHandleGearAuthCode: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.procHandleGearAuthCode(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyWatchFaceSetting: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.notifyWatchFaceSetting(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getGearWearOnOffSetting: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getGearWearOnOffSetting(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_recoveryClocksSetupList: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.recoveryClocksSetupList(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkInstalledGearAppVersion: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _result = this.checkInstalledGearAppVersion(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getWearableAppPackageSize: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getWearableAppPackageSize(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_installTizenAppWithId: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    this.installTizenAppWithId(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getInstallingTizenTimeStamp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    long _result = this.getInstallingTizenTimeStamp(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_removeInstallingTizenApp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.removeInstallingTizenApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_saveUnknownSourcesPermission: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.saveUnknownSourcesPermission(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_PMlogging: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.PMlogging(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNextWatchface: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.setNextWatchface(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNextIdleWatchface: {
                    data.enforceInterface(descriptor);
                    List<String> _arg0 = data.createStringArrayList();
                    String _arg1 = data.readString();
                    this.setNextIdleWatchface(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updatePreference: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.updatePreference(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPreference: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _result = this.getPreference(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getNumberOfGearContacts: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _result = this.getNumberOfGearContacts(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getConnectedCMProxyState: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.getConnectedCMProxyState();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearPreference: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.clearPreference(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearPreferenceFromCe: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.clearPreferenceFromCe(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_settingFullSync: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.settingFullSync(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPreferenceBoolean: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getPreferenceBoolean(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isRemovable: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.isRemovable(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_executeApp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.executeApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_settingSync: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    boolean _result = this.settingSync(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_settingSyncWithAttribute: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    boolean _result = this.settingSyncWithAttribute(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_settingSyncList: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    List<String> _arg3 = data.createStringArrayList();
                    boolean _result = this.settingSyncList(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getSoundSetting: {
                    data.enforceInterface(descriptor);
                    SoundSetting _result = this.getSoundSetting();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getDisplaySetting: {
                    data.enforceInterface(descriptor);
                    DisplaySetting _result = this.getDisplaySetting();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getAdvancedFeatures: {
                    data.enforceInterface(descriptor);
                    AdvancedFeatures _result = this.getAdvancedFeatures();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getAccessibility: {
                    data.enforceInterface(descriptor);
                    Accessibility _result = this.getAccessibility();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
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
                case TRANSACTION_getBatteryInfoForCard: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getBatteryInfoForCard(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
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
                case TRANSACTION_getSmartManagerCardInfoFromSP: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _result = this.getSmartManagerCardInfoFromSP(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_connectWifiDirect: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ConnectListener _arg1 = ConnectListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.connectWifiDirect(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_disconnectWifiDirect: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.disconnectWifiDirect(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getNotificationInfo: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<NotificationInfo> _result = this.getNotificationInfo(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getinstalledAppType: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _result = this.getinstalledAppType(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isConnecting: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isConnecting();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAllInstalledGearPackages: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<String> _result = this.getAllInstalledGearPackages(_arg0);
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                case TRANSACTION_syncGearAppsForYouInfo: {
                    data.enforceInterface(descriptor);
                    this.syncGearAppsForYouInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_syncAppsyncCompleted: {
                    data.enforceInterface(descriptor);
                    this.syncAppsyncCompleted();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_syncAppInstallInfo: {
                    data.enforceInterface(descriptor);
                    this.syncAppInstallInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isDataExchanging: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isDataExchanging();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendPermissionForJSONRequest: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.sendPermissionForJSONRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getParseInfo: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ArrayList<AppInfoPromotion> _result = this.getParseInfo(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getWatchFaceParseInfo: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ArrayList<WatchFacePromotion> _result = this.getWatchFaceParseInfo(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_fetchAppsForYouFromVolleyForcefully: {
                    data.enforceInterface(descriptor);
                    this.fetchAppsForYouFromVolleyForcefully();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_fetchWatchFaceFromVolleyForcefully: {
                    data.enforceInterface(descriptor);
                    this.fetchWatchFaceFromVolleyForcefully();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isappInstalled: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.isappInstalled(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearWebStoreInstalledAppNames: {
                    data.enforceInterface(descriptor);
                    this.clearWebStoreInstalledAppNames();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setClocksOrderSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<ClocksOrderSetup> _arg1 = data.createTypedArrayList(ClocksOrderSetup.CREATOR);
                    this.setClocksOrderSetup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setClocksOrderSetup2: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<ClocksOrderSetup> _arg1 = data.createTypedArrayList(ClocksOrderSetup.CREATOR);
                    List<ClocksOrderSetup> _arg2 = data.createTypedArrayList(ClocksOrderSetup.CREATOR);
                    this.setClocksOrderSetup2(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAppsOrderSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<AppsOrderSetup> _arg1 = data.createTypedArrayList(AppsOrderSetup.CREATOR);
                    this.setAppsOrderSetup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setHideAppsInMyAppSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<HideAppsSetup> _arg1 = data.createTypedArrayList(HideAppsSetup.CREATOR);
                    this.setHideAppsInMyAppSetup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_orderMyAppsSetupData: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _arg1 = (0 != data.readInt());
                    this.orderMyAppsSetupData(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setWidgetsOrderSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<WidgetOrderList> _arg1 = data.createTypedArrayList(WidgetOrderList.CREATOR);
                    this.setWidgetsOrderSetup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSOSInfo: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    boolean _result = this.getSOSInfo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWearableList: {
                    data.enforceInterface(descriptor);
                    List<WearableConnectInfo> _result = this.getWearableList();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getWearableInfo: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.getWearableInfo();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWearableInfoByDeviceId: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getWearableInfoByDeviceId(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWearableBatteryUsageInfo: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.getWearableBatteryUsageInfo();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWearableBatteryUsageInfoByDeviceId: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getWearableBatteryUsageInfoByDeviceId(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWearableRamUsageInfo: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.getWearableRamUsageInfo();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWearableRamUsageInfoByDeviceId: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getWearableRamUsageInfoByDeviceId(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWearableSmartManagerInfo: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.getWearableSmartManagerInfo();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWearableSmartManagerInfoByDeviceId: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getWearableSmartManagerInfoByDeviceId(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendWearableStorageCleanNow: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.sendWearableStorageCleanNow();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendWearableStorageCleanNowInfoByDeviceId: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.sendWearableStorageCleanNowInfoByDeviceId(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendWearableRamCleanNow: {
                    data.enforceInterface(descriptor);
                    List<String> _arg0 = data.createStringArrayList();
                    boolean _result = this.sendWearableRamCleanNow(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendWearableRamCleanNowInfoByDeviceId: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<String> _arg1 = data.createStringArrayList();
                    boolean _result = this.sendWearableRamCleanNowInfoByDeviceId(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerEXAPPListener: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    IAPPHostManagerListener _arg1 = IAPPHostManagerListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.registerEXAPPListener(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unRegisterEXAPPListener: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.unRegisterEXAPPListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getPreferenceStringFromCe: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _result = this.getPreferenceStringFromCe(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPreferenceBooleanFromCe: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    boolean _result = this.getPreferenceBooleanFromCe(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPreferenceStringToCe: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.setPreferenceStringToCe(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPreferenceBooleanToCe: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    boolean _arg2 = (0 != data.readInt());
                    this.setPreferenceBooleanToCe(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConnectedType: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _result = this.getConnectedType(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDeviceType: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _result = this.getDeviceType(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getFontsSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ArrayList<FontsSetup> _result = this.getFontsSetup(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_setFontsSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<FontsSetup> _arg1 = data.createTypedArrayList(FontsSetup.CREATOR);
                    this.setFontsSetup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTTSSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ArrayList<TTSSetup> _result = this.getTTSSetup(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_setTTSSetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<TTSSetup> _arg1 = data.createTypedArrayList(TTSSetup.CREATOR);
                    this.setTTSSetup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getIMESetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ArrayList<IMESetup> _result = this.getIMESetup(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_setIMESetup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<IMESetup> _arg1 = data.createTypedArrayList(IMESetup.CREATOR);
                    this.setIMESetup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestAppsIcon: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.requestAppsIcon(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initObserver: {
                    data.enforceInterface(descriptor);
                    this.initObserver();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_syncAppsInfoFromPlugin: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.syncAppsInfoFromPlugin(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopSystemRestore: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.stopSystemRestore(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cmdSATokenTestMode: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.cmdSATokenTestMode(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getQuickSetting: {
                    data.enforceInterface(descriptor);
                    List<QuickSettingItem> _result = this.getQuickSetting();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_prepareNotificationBackup: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.prepareNotificationBackup(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isSupport2X3Type: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isSupport2X3Type();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_installStubApp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    this.installStubApp(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_uninstallApps: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    List<String> _arg1 = data.createStringArrayList();
                    int _arg2 = data.readInt();
                    this.uninstallApps(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getWatchfaceSetting: {
                    data.enforceInterface(descriptor);
                    WatchfaceSetting _result = this.getWatchfaceSetting();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setPreferenceIntWithFilename: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    this.setPreferenceIntWithFilename(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPreferenceWithFilename: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    this.setPreferenceWithFilename(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPreferenceBooleanWithFilename: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    boolean _arg3 = (0 != data.readInt());
                    this.setPreferenceBooleanWithFilename(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPreference: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    boolean _result = this.setPreference(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getPreferenceWithFilename: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _result = this.getPreferenceWithFilename(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPreferenceIntWithFilename: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _result = this.getPreferenceIntWithFilename(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPreBooleanWithFilename: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    boolean _result = this.getPreBooleanWithFilename(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeValueToPref: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.removeValueToPref(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getHMPrefBoolean: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    boolean _arg2 = (0 != data.readInt());
                    boolean _result = this.getHMPrefBoolean(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAppsSetting: {
                    data.enforceInterface(descriptor);
                    AppsSetting _result = this.getAppsSetting();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_initSmp: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.initSmp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSelectedList: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.setSelectedList(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logging: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.logging(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_eSIMlogging: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.eSIMlogging(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_fileDeletelogging: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.fileDeletelogging(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSamsungKeyboard: {
                    data.enforceInterface(descriptor);
                    SamsungKeyboard _result = this.getSamsungKeyboard();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getTTSSettings: {
                    data.enforceInterface(descriptor);
                    TTSSettings _result = this.getTTSSettings();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_requestToken: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.requestToken(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestTokenWithReqCode: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.requestTokenWithReqCode(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestWearableToken: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.requestWearableToken(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestTokenFromUI: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _arg1 = (0 != data.readInt());
                    this.requestTokenFromUI(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestAuthCode: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.requestAuthCode(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestAuthCodeWithReqCode: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.requestAuthCodeWithReqCode(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_request3GConnectionSettings: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.request3GConnectionSettings(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestGearAsThingSettings: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.requestGearAsThingSettings(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestTrackerSettings: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.requestTrackerSettings(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConnectedDeviceId: {
                    data.enforceInterface(descriptor);
                    String _result = this.getConnectedDeviceId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getConnectedDeviceInfo: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _result = this.getConnectedDeviceInfo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_requestWatchCMCSetting: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    this.requestWatchCMCSetting(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestGearLog: {
                    data.enforceInterface(descriptor);
                    this.requestGearLog();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearSAPrefData: {
                    data.enforceInterface(descriptor);
                    this.clearSAPrefData();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendSALoginInfo: {
                    data.enforceInterface(descriptor);
                    this.sendSALoginInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_installTizenAppFromExternalApp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    Uri _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = Uri.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    int _arg2 = data.readInt();
                    this.installTizenAppFromExternalApp(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSHealthSupportInfo: {
                    data.enforceInterface(descriptor);
                    Bundle _result = this.getSHealthSupportInfo();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_syncSHealthSupportInfo: {
                    data.enforceInterface(descriptor);
                    this.syncSHealthSupportInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendEULAFinishMessage: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.sendEULAFinishMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_installSpecialAppViaStub: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    boolean _arg2 = (0 != data.readInt());
                    String _arg3 = data.readString();
                    boolean _result = this.installSpecialAppViaStub(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_reinstallApp: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    boolean _result = this.reinstallApp(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDownloadInProgress: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.isDownloadInProgress(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_parseValidationFromXML: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.parseValidationFromXML(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerPushService: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.registerPushService(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterPushService: {
                    data.enforceInterface(descriptor);
                    this.unregisterPushService();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeEmergencyContactsPreference: {
                    data.enforceInterface(descriptor);
                    this.removeEmergencyContactsPreference();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_saveEmergencyContactsPreference: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    boolean _arg2 = (0 != data.readInt());
                    this.saveEmergencyContactsPreference(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendReactivationLockMessage: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.sendReactivationLockMessage(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendGearAuthCodeMessage: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.sendGearAuthCodeMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getIsRestoreEulaPassNeededDevice: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getIsRestoreEulaPassNeededDevice(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWappListPackageName: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _result = this.getWappListPackageName(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getConnectedWearableDevices: {
                    data.enforceInterface(descriptor);
                    ArrayList<ConnectionManagerDeviceInfo> _result = this.getConnectedWearableDevices();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getAllBondedWearableDevices: {
                    data.enforceInterface(descriptor);
                    ArrayList<ConnectionManagerDeviceInfo> _result = this.getAllBondedWearableDevices();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getThreeGSettingValue: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getThreeGSettingValue(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_forceConnectWifiDirect: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ConnectListener _arg1 = ConnectListener.Stub.asInterface(data.readStrongBinder());
                    this.forceConnectWifiDirect(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved02: {
                    data.enforceInterface(descriptor);
                    this.reserved02();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved03: {
                    data.enforceInterface(descriptor);
                    this.reserved03();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved06: {
                    data.enforceInterface(descriptor);
                    this.reserved06();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved07: {
                    data.enforceInterface(descriptor);
                    this.reserved07();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved08: {
                    data.enforceInterface(descriptor);
                    this.reserved08();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved09: {
                    data.enforceInterface(descriptor);
                    this.reserved09();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved10: {
                    data.enforceInterface(descriptor);
                    this.reserved10();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved11: {
                    data.enforceInterface(descriptor);
                    this.reserved11();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved12: {
                    data.enforceInterface(descriptor);
                    this.reserved12();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved13: {
                    data.enforceInterface(descriptor);
                    this.reserved13();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved14: {
                    data.enforceInterface(descriptor);
                    this.reserved14();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved15: {
                    data.enforceInterface(descriptor);
                    this.reserved15();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved16: {
                    data.enforceInterface(descriptor);
                    this.reserved16();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved17: {
                    data.enforceInterface(descriptor);
                    this.reserved17();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved18: {
                    data.enforceInterface(descriptor);
                    this.reserved18();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reserved19: {
                    data.enforceInterface(descriptor);
                    this.reserved19();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedBnR02: {
                    data.enforceInterface(descriptor);
                    this.reservedBnR02();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedESIM1: {
                    data.enforceInterface(descriptor);
                    this.reservedESIM1();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedESIM2: {
                    data.enforceInterface(descriptor);
                    this.reservedESIM2();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedESIM3: {
                    data.enforceInterface(descriptor);
                    this.reservedESIM3();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedESIM4: {
                    data.enforceInterface(descriptor);
                    this.reservedESIM4();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedESIM5: {
                    data.enforceInterface(descriptor);
                    this.reservedESIM5();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedESIM6: {
                    data.enforceInterface(descriptor);
                    this.reservedESIM6();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedESIM7: {
                    data.enforceInterface(descriptor);
                    this.reservedESIM7();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedESIM8: {
                    data.enforceInterface(descriptor);
                    this.reservedESIM8();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedESIM9: {
                    data.enforceInterface(descriptor);
                    this.reservedESIM9();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE01: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE01();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE02: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE02();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE03: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE03();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE04: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE04();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE05: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE05();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE06: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE06();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE07: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE07();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE08: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE08();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE09: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE09();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE10: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE10();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE11: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE11();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE12: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE12();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE13: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE13();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE14: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE14();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE15: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE15();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE16: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE16();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE17: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE17();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE18: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE18();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE19: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE19();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE20: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE20();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE21: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE21();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE22: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE22();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE23: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE23();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE24: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE24();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE25: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE25();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE26: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE26();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reservedTEMPLATE27: {
                    data.enforceInterface(descriptor);
                    this.reservedTEMPLATE27();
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
        private static class Proxy implements IUHostManagerInterface {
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
            public boolean syncWearableStatus(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_syncWearableStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean backupWearable(String appId, String deviceId, int maxTime) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(deviceId);
                    _data.writeInt(maxTime);
                    mRemote.transact(Stub.TRANSACTION_backupWearable, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean restoreWearable(BackupInfo backupInfo, String deviceId, String packageName, String appType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((backupInfo != null)) {
                        _data.writeInt(1);
                        backupInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(deviceId);
                    _data.writeString(packageName);
                    _data.writeString(appType);
                    mRemote.transact(Stub.TRANSACTION_restoreWearable, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isBackupAvailable(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_isBackupAvailable, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removeBackupData(String deviceID, BackupInfo backupInfo) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    if ((backupInfo != null)) {
                        _data.writeInt(1);
                        backupInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_removeBackupData, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean checkClockPackageExistInSetup(String deviceID, String clockPackage) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeString(clockPackage);
                    mRemote.transact(Stub.TRANSACTION_checkClockPackageExistInSetup, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean installApp(String hPackageName, String apkFilePath, int installType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(hPackageName);
                    _data.writeString(apkFilePath);
                    _data.writeInt(installType);
                    mRemote.transact(Stub.TRANSACTION_installApp, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void installTizenApp(String hPackageName, int installType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(hPackageName);
                    _data.writeInt(installType);
                    mRemote.transact(Stub.TRANSACTION_installTizenApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean uninstallWatchFace(String deviceId, String packageName, String category) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(packageName);
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_uninstallWatchFace, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean uninstallApp(String packageName, String appName, int calentCode) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(appName);
                    _data.writeInt(calentCode);
                    mRemote.transact(Stub.TRANSACTION_uninstallApp, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean updateApp(int launchPath, int type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(launchPath);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_updateApp, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int turnOffACMode(String deviceId, boolean success) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(success ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_turnOffACMode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setAutoSwitchOffOn(String isAutoSwitch, boolean on) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(isAutoSwitch);
                    _data.writeInt(on ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAutoSwitchOffOn, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int manageConnectionInfo(String deviceId, int type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_manageConnectionInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean manageSetupInfo(int type, String category) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_manageSetupInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean registerListener(String btAddress, IHostManagerListener listener) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(btAddress);
                    _data.writeStrongBinder(((listener != null)) ? (listener.asBinder()) : (null));
                    mRemote.transact(Stub.TRANSACTION_registerListener, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean unRegisterListener(String btAddress) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(btAddress);
                    mRemote.transact(Stub.TRANSACTION_unRegisterListener, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ArrayList<DeviceInfo> getAllWearableStatus() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<DeviceInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllWearableStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(DeviceInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public DeviceInfo getWearableStatus(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                DeviceInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getWearableStatus, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = DeviceInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public DeviceInfo getHostStatus() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                DeviceInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getHostStatus, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = DeviceInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<HistoryInfo> requestDBQuery(String appId, int type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<HistoryInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_requestDBQuery, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(HistoryInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<BackupInfo> getBackupList(String appId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<BackupInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    mRemote.transact(Stub.TRANSACTION_getBackupList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(BackupInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SettingsSetup getSettingsSetup(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                SettingsSetup _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_getSettingsSetup, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = SettingsSetup.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onSystemBackupRequest(String deviceId, int type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_onSystemBackupRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelFileonSending(int fileTransferID, String hPackageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(fileTransferID);
                    _data.writeString(hPackageName);
                    mRemote.transact(Stub.TRANSACTION_cancelFileonSending, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ArrayList<ClocksSetup> getClocksSetup(String categorytype) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<ClocksSetup> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(categorytype);
                    mRemote.transact(Stub.TRANSACTION_getClocksSetup, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(ClocksSetup.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ArrayList<ClocksOrderSetup> getClocksOrderSetup(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<ClocksOrderSetup> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getClocksOrderSetup, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(ClocksOrderSetup.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ArrayList<ClocksOrderSetup> getHiddenClocksOrderSetup(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<ClocksOrderSetup> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getHiddenClocksOrderSetup, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(ClocksOrderSetup.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getAutoConnectionMode(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getAutoConnectionMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setSettingsSetup(String settingsSetup, String categoryType, String appId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(settingsSetup);
                    _data.writeString(categoryType);
                    _data.writeString(appId);
                    mRemote.transact(Stub.TRANSACTION_setSettingsSetup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ArrayList<MyWidgetsSetup> getMyWidgetsSetup(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<MyWidgetsSetup> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_getMyWidgetsSetup, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(MyWidgetsSetup.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ArrayList<WidgetOrderList> getMyWidgetOrder(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<WidgetOrderList> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_getMyWidgetOrder, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(WidgetOrderList.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ArrayList<MyAppsSetup> getMyAppsSetup(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<MyAppsSetup> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_getMyAppsSetup, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(MyAppsSetup.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ArrayList<AppsOrderSetup> getAppsOrderSetup(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<AppsOrderSetup> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_getAppsOrderSetup, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(AppsOrderSetup.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setClocksSetup(String status, List<ClocksSetup> clockSetupList, String categorytype) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(status);
                    _data.writeTypedList(clockSetupList);
                    _data.writeString(categorytype);
                    mRemote.transact(Stub.TRANSACTION_setClocksSetup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMyAppsSetup(String status, List<MyAppsSetup> myAppsSetupList) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(status);
                    _data.writeTypedList(myAppsSetupList);
                    mRemote.transact(Stub.TRANSACTION_setMyAppsSetup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendJSONDataFromApp(String deviceId, int flags, String jsonStr) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(flags);
                    _data.writeString(jsonStr);
                    mRemote.transact(Stub.TRANSACTION_sendJSONDataFromApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendJSONDataFromAppWithId(int id, String deviceId, int flags, String jsonStr) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeString(deviceId);
                    _data.writeInt(flags);
                    _data.writeString(jsonStr);
                    mRemote.transact(Stub.TRANSACTION_sendJSONDataFromAppWithId, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCurrentBNRStatus() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentBNRStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getCurrentBNRPhs1State() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentBNRPhs1State, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void sendSettingResultJSONDataFromAppForInstall(String deviceId, int flags, String clockappid, String clockpkgname, String clockpkglabel, String fileID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(flags);
                    _data.writeString(clockappid);
                    _data.writeString(clockpkgname);
                    _data.writeString(clockpkglabel);
                    _data.writeString(fileID);
                    mRemote.transact(Stub.TRANSACTION_sendSettingResultJSONDataFromAppForInstall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendSettingResultJSONDataFromAppForModify(String deviceId, int flags, String clockappid, String clockpkgname, String clockpkglabel, String fileID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(flags);
                    _data.writeString(clockappid);
                    _data.writeString(clockpkgname);
                    _data.writeString(clockpkglabel);
                    _data.writeString(fileID);
                    mRemote.transact(Stub.TRANSACTION_sendSettingResultJSONDataFromAppForModify, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startScan(String type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    mRemote.transact(Stub.TRANSACTION_startScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getNotificationMaxByte(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_getNotificationMaxByte, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void cloudBackup(String deviceID, int repeatFlag, String pkgApp, String email) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeInt(repeatFlag);
                    _data.writeString(pkgApp);
                    _data.writeString(email);
                    mRemote.transact(Stub.TRANSACTION_cloudBackup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cloudRestore(String deviceID, int repeatFlag, String pkgApp, String email, String option) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeInt(repeatFlag);
                    _data.writeString(pkgApp);
                    _data.writeString(email);
                    _data.writeString(option);
                    mRemote.transact(Stub.TRANSACTION_cloudRestore, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startSytemRestore(String deviceId, int restoreWearableOnly) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(restoreWearableOnly);
                    mRemote.transact(Stub.TRANSACTION_startSytemRestore, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startReset(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_startReset, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerGearLogs(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_registerGearLogs, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerITEventForTpkInstallation(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_registerITEventForTpkInstallation, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<String> getDevicesToSend(String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<String> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getDevicesToSend, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getShowWhileUsingPhoneSetting(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getShowWhileUsingPhoneSetting, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getLimitNotificationSetting(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_getLimitNotificationSetting, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void sendMessageListToWMS(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_sendMessageListToWMS, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resumeConnect(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_resumeConnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getIsEulaPassed() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getIsEulaPassed, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void stopRestore() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopRestore, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getIsfirstConnection() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getIsfirstConnection, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setIsFirstConnection(boolean isFirstConnection) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isFirstConnection ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setIsFirstConnection, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getIsGearResetNeeded() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getIsGearResetNeeded, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setIsGearResetNeeded(boolean isGearResetNeeded) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isGearResetNeeded ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setIsGearResetNeeded, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void initConnType() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_initConnType, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String[] getAppsData(String pkgNames) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgNames);
                    mRemote.transact(Stub.TRANSACTION_getAppsData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getDefaultPDClassName() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDefaultPDClassName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getDefaultClockPkgName(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getDefaultClockPkgName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] getImageByteArray(String deviceId, String iconPath) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(iconPath);
                    mRemote.transact(Stub.TRANSACTION_getImageByteArray, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isConnected(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isConnectedWithBT(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_isConnectedWithBT, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getAppSettingString(String appId, String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getAppSettingString, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void pushResultFileToHM(String filePath, String appID, String device) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeString(appID);
                    _data.writeString(device);
                    mRemote.transact(Stub.TRANSACTION_pushResultFileToHM, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String[] getHomeBGImageNames(String appID, String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appID);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_getHomeBGImageNames, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setAddGalleryImage(String addGalleryImage, String imageList, String backgroundImage, String categoryType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(addGalleryImage);
                    _data.writeString(imageList);
                    _data.writeString(backgroundImage);
                    _data.writeString(categoryType);
                    mRemote.transact(Stub.TRANSACTION_setAddGalleryImage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDeleteGalleryImage(String deviceId, String categoryType, List<String> selectedImageList) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(categoryType);
                    _data.writeStringList(selectedImageList);
                    mRemote.transact(Stub.TRANSACTION_setDeleteGalleryImage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isExistedFile(String fileName, String homeBackgroundImage) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileName);
                    _data.writeString(homeBackgroundImage);
                    mRemote.transact(Stub.TRANSACTION_isExistedFile, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ArrayList<String> getTextinputNames(String device, int type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<String> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(device);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_getTextinputNames, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getTextinputString(String device, String name, int type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(device);
                    _data.writeString(name);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_getTextinputString, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getTextinputStringCheckedValue(String device, String name, int type, int index) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(device);
                    _data.writeString(name);
                    _data.writeInt(type);
                    _data.writeInt(index);
                    mRemote.transact(Stub.TRANSACTION_getTextinputStringCheckedValue, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getTextupdateCount(String device, int type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(device);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_getTextupdateCount, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getTextinputCheckedIndex(String device, int type, int index) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(device);
                    _data.writeInt(type);
                    _data.writeInt(index);
                    mRemote.transact(Stub.TRANSACTION_getTextinputCheckedIndex, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getTextinputBody(String device, int type, int index) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(device);
                    _data.writeInt(type);
                    _data.writeInt(index);
                    mRemote.transact(Stub.TRANSACTION_getTextinputBody, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void getTextinputDelete(String device, int type, int index) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(device);
                    _data.writeInt(type);
                    _data.writeInt(index);
                    mRemote.transact(Stub.TRANSACTION_getTextinputDelete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getTextinputUpdate(String device, int type, String body, int index) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(device);
                    _data.writeInt(type);
                    _data.writeString(body);
                    _data.writeInt(index);
                    mRemote.transact(Stub.TRANSACTION_getTextinputUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getNumberSyncRegister(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getNumberSyncRegister, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getNumberSyncOnOff(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getNumberSyncOnOff, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getSIMCarrier(String deviceId, String mcc, String mnc) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(mcc);
                    _data.writeString(mnc);
                    mRemote.transact(Stub.TRANSACTION_getSIMCarrier, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void getUpdateBageCount() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getUpdateBageCount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getCloudBNRInfo() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCloudBNRInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doCloudBNRBackup() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_doCloudBNRBackup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doCloudBNRRestore(String deviceId, boolean isBNRProgressNoti) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(isBNRProgressNoti ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_doCloudBNRRestore, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCloudBNRAutobackup(boolean autoBackupFlag) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(autoBackupFlag ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setCloudBNRAutobackup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doGSIMStatusLog(String category) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_doGSIMStatusLog, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendIntentRes(String packageName, String intentAction, String dataUri, String extras, int resultState) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(intentAction);
                    _data.writeString(dataUri);
                    _data.writeString(extras);
                    _data.writeInt(resultState);
                    mRemote.transact(Stub.TRANSACTION_sendIntentRes, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void procHandleReactivationLock(int state, String category) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_procHandleReactivationLock, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void procHandleGearAuthCode(int state, String category) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_procHandleGearAuthCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyWatchFaceSetting(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_notifyWatchFaceSetting, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getGearWearOnOffSetting(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getGearWearOnOffSetting, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void recoveryClocksSetupList(String category) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_recoveryClocksSetupList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String checkInstalledGearAppVersion(String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_checkInstalledGearAppVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getWearableAppPackageSize(String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getWearableAppPackageSize, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void installTizenAppWithId(String hPackageName, String path, int installType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(hPackageName);
                    _data.writeString(path);
                    _data.writeInt(installType);
                    mRemote.transact(Stub.TRANSACTION_installTizenAppWithId, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getInstallingTizenTimeStamp(String appPkg) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appPkg);
                    mRemote.transact(Stub.TRANSACTION_getInstallingTizenTimeStamp, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void removeInstallingTizenApp(String appPkg) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appPkg);
                    mRemote.transact(Stub.TRANSACTION_removeInstallingTizenApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void saveUnknownSourcesPermission(boolean permit) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(permit ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_saveUnknownSourcesPermission, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void PMlogging(String category, String message) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(category);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_PMlogging, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNextWatchface(String appID, String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appID);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_setNextWatchface, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNextIdleWatchface(List<String> packageNameid, String category) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(packageNameid);
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_setNextIdleWatchface, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updatePreference(String packageName, String status, String timestamp) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(status);
                    _data.writeString(timestamp);
                    mRemote.transact(Stub.TRANSACTION_updatePreference, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getPreference(String key, String defaultTime) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(defaultTime);
                    mRemote.transact(Stub.TRANSACTION_getPreference, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getNumberOfGearContacts(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getNumberOfGearContacts, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getConnectedCMProxyState() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getConnectedCMProxyState, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void clearPreference(String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_clearPreference, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearPreferenceFromCe(String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_clearPreferenceFromCe, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void settingFullSync(String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_settingFullSync, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getPreferenceBoolean(String key) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_getPreferenceBoolean, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isRemovable(String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_isRemovable, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void executeApp(String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_executeApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean settingSync(int actionType, String deviceId, String category, String jsonString) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(actionType);
                    _data.writeString(deviceId);
                    _data.writeString(category);
                    _data.writeString(jsonString);
                    mRemote.transact(Stub.TRANSACTION_settingSync, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean settingSyncWithAttribute(int actionType, String deviceId, String category, String attribute, String jsonString) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(actionType);
                    _data.writeString(deviceId);
                    _data.writeString(category);
                    _data.writeString(attribute);
                    _data.writeString(jsonString);
                    mRemote.transact(Stub.TRANSACTION_settingSyncWithAttribute, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean settingSyncList(int actionType, String deviceId, String category, List<String> jsonList) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(actionType);
                    _data.writeString(deviceId);
                    _data.writeString(category);
                    _data.writeStringList(jsonList);
                    mRemote.transact(Stub.TRANSACTION_settingSyncList, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SoundSetting getSoundSetting() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                SoundSetting _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSoundSetting, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = SoundSetting.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public DisplaySetting getDisplaySetting() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                DisplaySetting _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDisplaySetting, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = DisplaySetting.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public AdvancedFeatures getAdvancedFeatures() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                AdvancedFeatures _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAdvancedFeatures, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = AdvancedFeatures.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Accessibility getAccessibility() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Accessibility _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAccessibility, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = Accessibility.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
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
            public boolean getBatteryInfoForCard(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getBatteryInfoForCard, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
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
            public String getSmartManagerCardInfoFromSP(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getSmartManagerCardInfoFromSP, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean connectWifiDirect(String deviceId, ConnectListener connListener) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeStrongBinder(((connListener != null)) ? (connListener.asBinder()) : (null));
                    mRemote.transact(Stub.TRANSACTION_connectWifiDirect, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean disconnectWifiDirect(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_disconnectWifiDirect, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<NotificationInfo> getNotificationInfo(String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<NotificationInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getNotificationInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(NotificationInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getinstalledAppType(String deviceId, String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getinstalledAppType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isConnecting() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isConnecting, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<String> getAllInstalledGearPackages(String pkgName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<String> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    mRemote.transact(Stub.TRANSACTION_getAllInstalledGearPackages, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void syncGearAppsForYouInfo() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_syncGearAppsForYouInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void syncAppsyncCompleted() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_syncAppsyncCompleted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void syncAppInstallInfo() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_syncAppInstallInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isDataExchanging() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDataExchanging, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void sendPermissionForJSONRequest(String msg, String category) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_sendPermissionForJSONRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ArrayList<AppInfoPromotion> getParseInfo(String category) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<AppInfoPromotion> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_getParseInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(AppInfoPromotion.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ArrayList<WatchFacePromotion> getWatchFaceParseInfo(String category) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<WatchFacePromotion> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_getWatchFaceParseInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(WatchFacePromotion.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void fetchAppsForYouFromVolleyForcefully() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_fetchAppsForYouFromVolleyForcefully, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void fetchWatchFaceFromVolleyForcefully() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_fetchWatchFaceFromVolleyForcefully, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isappInstalled(String hPackageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(hPackageName);
                    mRemote.transact(Stub.TRANSACTION_isappInstalled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void clearWebStoreInstalledAppNames() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearWebStoreInstalledAppNames, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setClocksOrderSetup(String deviceID, List<ClocksOrderSetup> listClocksOrder) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeTypedList(listClocksOrder);
                    mRemote.transact(Stub.TRANSACTION_setClocksOrderSetup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setClocksOrderSetup2(String deviceID, List<ClocksOrderSetup> listClocksOrder, List<ClocksOrderSetup> listHiddenClocksOrder) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeTypedList(listClocksOrder);
                    _data.writeTypedList(listHiddenClocksOrder);
                    mRemote.transact(Stub.TRANSACTION_setClocksOrderSetup2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAppsOrderSetup(String deviceID, List<AppsOrderSetup> appsOrderSetupList) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeTypedList(appsOrderSetupList);
                    mRemote.transact(Stub.TRANSACTION_setAppsOrderSetup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setHideAppsInMyAppSetup(String deviceID, List<HideAppsSetup> hideAppsSetupArrayList) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeTypedList(hideAppsSetupArrayList);
                    mRemote.transact(Stub.TRANSACTION_setHideAppsInMyAppSetup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void orderMyAppsSetupData(String deviceID, boolean isApps) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeInt(isApps ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_orderMyAppsSetupData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setWidgetsOrderSetup(String deviceID, List<WidgetOrderList> listSetupList) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeTypedList(listSetupList);
                    mRemote.transact(Stub.TRANSACTION_setWidgetsOrderSetup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getSOSInfo(String pkgName, String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getSOSInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<WearableConnectInfo> getWearableList() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<WearableConnectInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWearableList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(WearableConnectInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getWearableInfo() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWearableInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getWearableInfoByDeviceId(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getWearableInfoByDeviceId, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getWearableBatteryUsageInfo() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWearableBatteryUsageInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getWearableBatteryUsageInfoByDeviceId(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getWearableBatteryUsageInfoByDeviceId, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getWearableRamUsageInfo() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWearableRamUsageInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getWearableRamUsageInfoByDeviceId(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getWearableRamUsageInfoByDeviceId, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getWearableSmartManagerInfo() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWearableSmartManagerInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getWearableSmartManagerInfoByDeviceId(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getWearableSmartManagerInfoByDeviceId, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean sendWearableStorageCleanNow() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_sendWearableStorageCleanNow, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean sendWearableStorageCleanNowInfoByDeviceId(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_sendWearableStorageCleanNowInfoByDeviceId, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean sendWearableRamCleanNow(List<String> packageList) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(packageList);
                    mRemote.transact(Stub.TRANSACTION_sendWearableRamCleanNow, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean sendWearableRamCleanNowInfoByDeviceId(String deviceId, List<String> packageList) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeStringList(packageList);
                    mRemote.transact(Stub.TRANSACTION_sendWearableRamCleanNowInfoByDeviceId, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean registerEXAPPListener(String btAddress, IAPPHostManagerListener listener) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(btAddress);
                    _data.writeStrongBinder(((listener != null)) ? (listener.asBinder()) : (null));
                    mRemote.transact(Stub.TRANSACTION_registerEXAPPListener, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean unRegisterEXAPPListener(String btaddress) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(btaddress);
                    mRemote.transact(Stub.TRANSACTION_unRegisterEXAPPListener, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getPreferenceStringFromCe(String filePath, String key) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_getPreferenceStringFromCe, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getPreferenceBooleanFromCe(String filePath, String key) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_getPreferenceBooleanFromCe, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPreferenceStringToCe(String filePath, String key, String value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeString(key);
                    _data.writeString(value);
                    mRemote.transact(Stub.TRANSACTION_setPreferenceStringToCe, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPreferenceBooleanToCe(String filePath, String key, boolean value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeString(key);
                    _data.writeInt(value ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setPreferenceBooleanToCe, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getConnectedType(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_getConnectedType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getDeviceType(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getDeviceType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ArrayList<FontsSetup> getFontsSetup(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<FontsSetup> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_getFontsSetup, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(FontsSetup.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setFontsSetup(String deviceID, List<FontsSetup> fontsSetupList) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeTypedList(fontsSetupList);
                    mRemote.transact(Stub.TRANSACTION_setFontsSetup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ArrayList<TTSSetup> getTTSSetup(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<TTSSetup> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_getTTSSetup, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(TTSSetup.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setTTSSetup(String deviceID, List<TTSSetup> ttsSetupList) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeTypedList(ttsSetupList);
                    mRemote.transact(Stub.TRANSACTION_setTTSSetup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ArrayList<IMESetup> getIMESetup(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<IMESetup> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_getIMESetup, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(IMESetup.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setIMESetup(String deviceID, List<IMESetup> imeSetupList) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeTypedList(imeSetupList);
                    mRemote.transact(Stub.TRANSACTION_setIMESetup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestAppsIcon(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_requestAppsIcon, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void initObserver() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_initObserver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void syncAppsInfoFromPlugin(String deviceId, int syncRequired) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(syncRequired);
                    mRemote.transact(Stub.TRANSACTION_syncAppsInfoFromPlugin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopSystemRestore(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_stopSystemRestore, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cmdSATokenTestMode(String deviceID, int mVal) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeInt(mVal);
                    mRemote.transact(Stub.TRANSACTION_cmdSATokenTestMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<QuickSettingItem> getQuickSetting() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<QuickSettingItem> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getQuickSetting, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(QuickSettingItem.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void prepareNotificationBackup(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_prepareNotificationBackup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSupport2X3Type() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isSupport2X3Type, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void installStubApp(String appId, String filePath, int reInstall) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(filePath);
                    _data.writeInt(reInstall);
                    mRemote.transact(Stub.TRANSACTION_installStubApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void uninstallApps(String deviceID, List<String> packageList, int type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeStringList(packageList);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_uninstallApps, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public WatchfaceSetting getWatchfaceSetting() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                WatchfaceSetting _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWatchfaceSetting, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = WatchfaceSetting.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPreferenceIntWithFilename(String filePath, String key, String defaultTime, int sleepHour) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeString(key);
                    _data.writeString(defaultTime);
                    _data.writeInt(sleepHour);
                    mRemote.transact(Stub.TRANSACTION_setPreferenceIntWithFilename, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPreferenceWithFilename(String filePath, String key, String defaultTime, String timestamp) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeString(key);
                    _data.writeString(defaultTime);
                    _data.writeString(timestamp);
                    mRemote.transact(Stub.TRANSACTION_setPreferenceWithFilename, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPreferenceBooleanWithFilename(String filePath, String key, String defaultTime, boolean state) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeString(key);
                    _data.writeString(defaultTime);
                    _data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setPreferenceBooleanWithFilename, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setPreference(String timeStamp, String key, String errorCode, String time, String timestamp) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(timeStamp);
                    _data.writeString(key);
                    _data.writeString(errorCode);
                    _data.writeString(time);
                    _data.writeString(timestamp);
                    mRemote.transact(Stub.TRANSACTION_setPreference, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getPreferenceWithFilename(String filePath, String key, String defaultTime) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeString(key);
                    _data.writeString(defaultTime);
                    mRemote.transact(Stub.TRANSACTION_getPreferenceWithFilename, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getPreferenceIntWithFilename(String filePath, String key, String defaultTime) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeString(key);
                    _data.writeString(defaultTime);
                    mRemote.transact(Stub.TRANSACTION_getPreferenceIntWithFilename, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getPreBooleanWithFilename(String filePath, String key, String defaultTime) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeString(key);
                    _data.writeString(defaultTime);
                    mRemote.transact(Stub.TRANSACTION_getPreBooleanWithFilename, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void removeValueToPref(String filePath, String key) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_removeValueToPref, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getHMPrefBoolean(String filename, String key, boolean defaultValue) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filename);
                    _data.writeString(key);
                    _data.writeInt(defaultValue ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_getHMPrefBoolean, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public AppsSetting getAppsSetting() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                AppsSetting _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAppsSetting, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = AppsSetting.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void initSmp(boolean isFromHM) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isFromHM ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_initSmp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSelectedList(String deviceId, int action) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(action);
                    mRemote.transact(Stub.TRANSACTION_setSelectedList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void logging(String Tag, String message) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(Tag);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_logging, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void eSIMlogging(String Tag, String SubTag, String message) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(Tag);
                    _data.writeString(SubTag);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_eSIMlogging, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void fileDeletelogging(String Tag, String SubTag, String message) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(Tag);
                    _data.writeString(SubTag);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_fileDeletelogging, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public SamsungKeyboard getSamsungKeyboard() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                SamsungKeyboard _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSamsungKeyboard, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = SamsungKeyboard.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public TTSSettings getTTSSettings() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                TTSSettings _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTTSSettings, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = TTSSettings.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void requestToken(String packageName, String fileName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(fileName);
                    mRemote.transact(Stub.TRANSACTION_requestToken, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestTokenWithReqCode(int reqCode, String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reqCode);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_requestTokenWithReqCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestWearableToken(String pkgname) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgname);
                    mRemote.transact(Stub.TRANSACTION_requestWearableToken, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestTokenFromUI(String pkgname, boolean isWearable) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgname);
                    _data.writeInt(isWearable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_requestTokenFromUI, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestAuthCode(String pkgName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    mRemote.transact(Stub.TRANSACTION_requestAuthCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestAuthCodeWithReqCode(int reqCode, String packageName, String fileName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reqCode);
                    _data.writeString(packageName);
                    _data.writeString(fileName);
                    mRemote.transact(Stub.TRANSACTION_requestAuthCodeWithReqCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void request3GConnectionSettings(boolean isEnable) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isEnable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_request3GConnectionSettings, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestGearAsThingSettings(boolean isEnable) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isEnable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_requestGearAsThingSettings, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestTrackerSettings(boolean isEnable) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isEnable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_requestTrackerSettings, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getConnectedDeviceId() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getConnectedDeviceId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getConnectedDeviceInfo(String deviceId, String property) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(property);
                    mRemote.transact(Stub.TRANSACTION_getConnectedDeviceInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void requestWatchCMCSetting(String devId, int actionType, String jsonSetting) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(devId);
                    _data.writeInt(actionType);
                    _data.writeString(jsonSetting);
                    mRemote.transact(Stub.TRANSACTION_requestWatchCMCSetting, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestGearLog() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_requestGearLog, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearSAPrefData() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearSAPrefData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendSALoginInfo() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_sendSALoginInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void installTizenAppFromExternalApp(String appId, Uri tpkUri, int installType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    if ((tpkUri != null)) {
                        _data.writeInt(1);
                        tpkUri.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(installType);
                    mRemote.transact(Stub.TRANSACTION_installTizenAppFromExternalApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getSHealthSupportInfo() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSHealthSupportInfo, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void syncSHealthSupportInfo() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_syncSHealthSupportInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendEULAFinishMessage(String deviceID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_sendEULAFinishMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean installSpecialAppViaStub(String deviceID, String pkgurl, boolean wearOnly, String deviceType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceID);
                    _data.writeString(pkgurl);
                    _data.writeInt(wearOnly ? 1 : 0);
                    _data.writeString(deviceType);
                    mRemote.transact(Stub.TRANSACTION_installSpecialAppViaStub, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean reinstallApp(int launchpath, String appName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(launchpath);
                    _data.writeString(appName);
                    mRemote.transact(Stub.TRANSACTION_reinstallApp, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isDownloadInProgress(String pkgName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    mRemote.transact(Stub.TRANSACTION_isDownloadInProgress, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean parseValidationFromXML(String pkgname) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgname);
                    mRemote.transact(Stub.TRANSACTION_parseValidationFromXML, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerPushService(boolean isRegister) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isRegister ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_registerPushService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterPushService() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unregisterPushService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeEmergencyContactsPreference() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_removeEmergencyContactsPreference, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void saveEmergencyContactsPreference(String key, String allContacts, boolean isEmailExceeded) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(allContacts);
                    _data.writeInt(isEmailExceeded ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_saveEmergencyContactsPreference, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendReactivationLockMessage(int appType, String deviceId, String state) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(appType);
                    _data.writeString(deviceId);
                    _data.writeString(state);
                    mRemote.transact(Stub.TRANSACTION_sendReactivationLockMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendGearAuthCodeMessage(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_sendGearAuthCodeMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getIsRestoreEulaPassNeededDevice(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getIsRestoreEulaPassNeededDevice, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getWappListPackageName(String deviceId, String path) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_getWappListPackageName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ArrayList<ConnectionManagerDeviceInfo> getConnectedWearableDevices() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<ConnectionManagerDeviceInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getConnectedWearableDevices, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(ConnectionManagerDeviceInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ArrayList<ConnectionManagerDeviceInfo> getAllBondedWearableDevices() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ArrayList<ConnectionManagerDeviceInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllBondedWearableDevices, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(ConnectionManagerDeviceInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getThreeGSettingValue(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getThreeGSettingValue, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void forceConnectWifiDirect(String BTAddress, ConnectListener connListener) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(BTAddress);
                    _data.writeStrongBinder(((connListener != null)) ? (connListener.asBinder()) : (null));
                    mRemote.transact(Stub.TRANSACTION_forceConnectWifiDirect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved02() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved02, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved03() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved03, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved06() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved06, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved07() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved07, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved08() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved08, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved09() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved09, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved10() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved10, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved11() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved12() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved12, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved13() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved13, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved14() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved15() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved16() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved16, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved17() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved17, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved18() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved18, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reserved19() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reserved19, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedBnR02() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedBnR02, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedESIM1() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedESIM1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedESIM2() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedESIM2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedESIM3() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedESIM3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedESIM4() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedESIM4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedESIM5() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedESIM5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedESIM6() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedESIM6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedESIM7() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedESIM7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedESIM8() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedESIM8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedESIM9() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedESIM9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE01() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE01, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE02() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE02, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE03() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE03, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE04() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE04, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE05() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE05, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE06() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE06, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE07() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE07, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE08() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE08, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE09() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE09, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE10() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE10, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE11() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE12() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE12, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE13() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE13, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE14() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE15() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE16() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE16, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE17() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE17, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE18() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE18, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE19() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE19, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE20() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE20, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE21() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE21, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE22() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE22, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE23() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE23, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE24() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE24, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE25() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE25, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE26() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE26, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reservedTEMPLATE27() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_reservedTEMPLATE27, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_syncWearableStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_backupWearable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_restoreWearable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isBackupAvailable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_removeBackupData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_checkClockPackageExistInSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_installApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_installTizenApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_uninstallWatchFace = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_uninstallApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_updateApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_turnOffACMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_setAutoSwitchOffOn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_manageConnectionInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_manageSetupInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_registerListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_unRegisterListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_getAllWearableStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_getWearableStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_getHostStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_requestDBQuery = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_getBackupList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_getSettingsSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_onSystemBackupRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_cancelFileonSending = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_getClocksSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_getClocksOrderSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_getHiddenClocksOrderSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_getAutoConnectionMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_setSettingsSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_getMyWidgetsSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_getMyWidgetOrder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_getMyAppsSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_getAppsOrderSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_setClocksSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
        static final int TRANSACTION_setMyAppsSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
        static final int TRANSACTION_sendJSONDataFromApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
        static final int TRANSACTION_sendJSONDataFromAppWithId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
        static final int TRANSACTION_getCurrentBNRStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
        static final int TRANSACTION_getCurrentBNRPhs1State = (android.os.IBinder.FIRST_CALL_TRANSACTION + 39);
        static final int TRANSACTION_sendSettingResultJSONDataFromAppForInstall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 40);
        static final int TRANSACTION_sendSettingResultJSONDataFromAppForModify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 41);
        static final int TRANSACTION_startScan = (android.os.IBinder.FIRST_CALL_TRANSACTION + 42);
        static final int TRANSACTION_getNotificationMaxByte = (android.os.IBinder.FIRST_CALL_TRANSACTION + 43);
        static final int TRANSACTION_cloudBackup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 44);
        static final int TRANSACTION_cloudRestore = (android.os.IBinder.FIRST_CALL_TRANSACTION + 45);
        static final int TRANSACTION_startSytemRestore = (android.os.IBinder.FIRST_CALL_TRANSACTION + 46);
        static final int TRANSACTION_startReset = (android.os.IBinder.FIRST_CALL_TRANSACTION + 47);
        static final int TRANSACTION_registerGearLogs = (android.os.IBinder.FIRST_CALL_TRANSACTION + 48);
        static final int TRANSACTION_registerITEventForTpkInstallation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 49);
        static final int TRANSACTION_getDevicesToSend = (android.os.IBinder.FIRST_CALL_TRANSACTION + 50);
        static final int TRANSACTION_getShowWhileUsingPhoneSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 51);
        static final int TRANSACTION_getLimitNotificationSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 52);
        static final int TRANSACTION_sendMessageListToWMS = (android.os.IBinder.FIRST_CALL_TRANSACTION + 53);
        static final int TRANSACTION_resumeConnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 54);
        static final int TRANSACTION_getIsEulaPassed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 55);
        static final int TRANSACTION_stopRestore = (android.os.IBinder.FIRST_CALL_TRANSACTION + 56);
        static final int TRANSACTION_getIsfirstConnection = (android.os.IBinder.FIRST_CALL_TRANSACTION + 57);
        static final int TRANSACTION_setIsFirstConnection = (android.os.IBinder.FIRST_CALL_TRANSACTION + 58);
        static final int TRANSACTION_getIsGearResetNeeded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 59);
        static final int TRANSACTION_setIsGearResetNeeded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 60);
        static final int TRANSACTION_initConnType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 61);
        static final int TRANSACTION_getAppsData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 62);
        static final int TRANSACTION_getDefaultPDClassName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 63);
        static final int TRANSACTION_getDefaultClockPkgName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 64);
        static final int TRANSACTION_getImageByteArray = (android.os.IBinder.FIRST_CALL_TRANSACTION + 65);
        static final int TRANSACTION_isConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 66);
        static final int TRANSACTION_isConnectedWithBT = (android.os.IBinder.FIRST_CALL_TRANSACTION + 67);
        static final int TRANSACTION_getAppSettingString = (android.os.IBinder.FIRST_CALL_TRANSACTION + 68);
        static final int TRANSACTION_pushResultFileToHM = (android.os.IBinder.FIRST_CALL_TRANSACTION + 69);
        static final int TRANSACTION_getHomeBGImageNames = (android.os.IBinder.FIRST_CALL_TRANSACTION + 70);
        static final int TRANSACTION_setAddGalleryImage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 71);
        static final int TRANSACTION_setDeleteGalleryImage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 72);
        static final int TRANSACTION_isExistedFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 73);
        static final int TRANSACTION_getTextinputNames = (android.os.IBinder.FIRST_CALL_TRANSACTION + 74);
        static final int TRANSACTION_getTextinputString = (android.os.IBinder.FIRST_CALL_TRANSACTION + 75);
        static final int TRANSACTION_getTextinputStringCheckedValue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 76);
        static final int TRANSACTION_getTextupdateCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 77);
        static final int TRANSACTION_getTextinputCheckedIndex = (android.os.IBinder.FIRST_CALL_TRANSACTION + 78);
        static final int TRANSACTION_getTextinputBody = (android.os.IBinder.FIRST_CALL_TRANSACTION + 79);
        static final int TRANSACTION_getTextinputDelete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 80);
        static final int TRANSACTION_getTextinputUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 81);
        static final int TRANSACTION_getNumberSyncRegister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 82);
        static final int TRANSACTION_getNumberSyncOnOff = (android.os.IBinder.FIRST_CALL_TRANSACTION + 83);
        static final int TRANSACTION_getSIMCarrier = (android.os.IBinder.FIRST_CALL_TRANSACTION + 84);
        static final int TRANSACTION_getUpdateBageCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 85);
        static final int TRANSACTION_getCloudBNRInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 86);
        static final int TRANSACTION_doCloudBNRBackup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 87);
        static final int TRANSACTION_doCloudBNRRestore = (android.os.IBinder.FIRST_CALL_TRANSACTION + 88);
        static final int TRANSACTION_setCloudBNRAutobackup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 89);
        static final int TRANSACTION_doGSIMStatusLog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 90);
        static final int TRANSACTION_sendIntentRes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 91);
        static final int TRANSACTION_procHandleReactivationLock = (android.os.IBinder.FIRST_CALL_TRANSACTION + 92);
        static final int TRANSACTION_procHandleGearAuthCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 93);
        static final int TRANSACTION_notifyWatchFaceSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 94);
        static final int TRANSACTION_getGearWearOnOffSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 95);
        static final int TRANSACTION_recoveryClocksSetupList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 96);
        static final int TRANSACTION_checkInstalledGearAppVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 97);
        static final int TRANSACTION_getWearableAppPackageSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 98);
        static final int TRANSACTION_installTizenAppWithId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 99);
        static final int TRANSACTION_getInstallingTizenTimeStamp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 100);
        static final int TRANSACTION_removeInstallingTizenApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 101);
        static final int TRANSACTION_saveUnknownSourcesPermission = (android.os.IBinder.FIRST_CALL_TRANSACTION + 102);
        static final int TRANSACTION_PMlogging = (android.os.IBinder.FIRST_CALL_TRANSACTION + 103);
        static final int TRANSACTION_setNextWatchface = (android.os.IBinder.FIRST_CALL_TRANSACTION + 104);
        static final int TRANSACTION_setNextIdleWatchface = (android.os.IBinder.FIRST_CALL_TRANSACTION + 105);
        static final int TRANSACTION_updatePreference = (android.os.IBinder.FIRST_CALL_TRANSACTION + 106);
        static final int TRANSACTION_getPreference = (android.os.IBinder.FIRST_CALL_TRANSACTION + 107);
        static final int TRANSACTION_getNumberOfGearContacts = (android.os.IBinder.FIRST_CALL_TRANSACTION + 108);
        static final int TRANSACTION_getConnectedCMProxyState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 109);
        static final int TRANSACTION_clearPreference = (android.os.IBinder.FIRST_CALL_TRANSACTION + 110);
        static final int TRANSACTION_clearPreferenceFromCe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 111);
        static final int TRANSACTION_settingFullSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 112);
        static final int TRANSACTION_getPreferenceBoolean = (android.os.IBinder.FIRST_CALL_TRANSACTION + 113);
        static final int TRANSACTION_isRemovable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 114);
        static final int TRANSACTION_executeApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 115);
        static final int TRANSACTION_settingSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 116);
        static final int TRANSACTION_settingSyncWithAttribute = (android.os.IBinder.FIRST_CALL_TRANSACTION + 117);
        static final int TRANSACTION_settingSyncList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 118);
        static final int TRANSACTION_getSoundSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 119);
        static final int TRANSACTION_getDisplaySetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 120);
        static final int TRANSACTION_getAdvancedFeatures = (android.os.IBinder.FIRST_CALL_TRANSACTION + 121);
        static final int TRANSACTION_getAccessibility = (android.os.IBinder.FIRST_CALL_TRANSACTION + 122);
        static final int TRANSACTION_onWearableStatusInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 123);
        static final int TRANSACTION_getBatteryInfoForCard = (android.os.IBinder.FIRST_CALL_TRANSACTION + 124);
        static final int TRANSACTION_onWearableBatteryUsageInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 125);
        static final int TRANSACTION_onWearableRamUsageInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 126);
        static final int TRANSACTION_onWearableRamCleanedInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 127);
        static final int TRANSACTION_onWearableSmartManagerInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 128);
        static final int TRANSACTION_getSmartManagerCardInfoFromSP = (android.os.IBinder.FIRST_CALL_TRANSACTION + 129);
        static final int TRANSACTION_connectWifiDirect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 130);
        static final int TRANSACTION_disconnectWifiDirect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 131);
        static final int TRANSACTION_getNotificationInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 132);
        static final int TRANSACTION_getinstalledAppType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 133);
        static final int TRANSACTION_isConnecting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 134);
        static final int TRANSACTION_getAllInstalledGearPackages = (android.os.IBinder.FIRST_CALL_TRANSACTION + 135);
        static final int TRANSACTION_syncGearAppsForYouInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 136);
        static final int TRANSACTION_syncAppsyncCompleted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 137);
        static final int TRANSACTION_syncAppInstallInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 138);
        static final int TRANSACTION_isDataExchanging = (android.os.IBinder.FIRST_CALL_TRANSACTION + 139);
        static final int TRANSACTION_sendPermissionForJSONRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 140);
        static final int TRANSACTION_getParseInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 141);
        static final int TRANSACTION_getWatchFaceParseInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 142);
        static final int TRANSACTION_fetchAppsForYouFromVolleyForcefully = (android.os.IBinder.FIRST_CALL_TRANSACTION + 143);
        static final int TRANSACTION_fetchWatchFaceFromVolleyForcefully = (android.os.IBinder.FIRST_CALL_TRANSACTION + 144);
        static final int TRANSACTION_isappInstalled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 145);
        static final int TRANSACTION_clearWebStoreInstalledAppNames = (android.os.IBinder.FIRST_CALL_TRANSACTION + 146);
        static final int TRANSACTION_setClocksOrderSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 147);
        static final int TRANSACTION_setClocksOrderSetup2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 148);
        static final int TRANSACTION_setAppsOrderSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 149);
        static final int TRANSACTION_setHideAppsInMyAppSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 150);
        static final int TRANSACTION_orderMyAppsSetupData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 151);
        static final int TRANSACTION_setWidgetsOrderSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 152);
        static final int TRANSACTION_getSOSInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 153);
        static final int TRANSACTION_getWearableList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 154);
        static final int TRANSACTION_getWearableInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 155);
        static final int TRANSACTION_getWearableInfoByDeviceId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 156);
        static final int TRANSACTION_getWearableBatteryUsageInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 157);
        static final int TRANSACTION_getWearableBatteryUsageInfoByDeviceId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 158);
        static final int TRANSACTION_getWearableRamUsageInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 159);
        static final int TRANSACTION_getWearableRamUsageInfoByDeviceId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 160);
        static final int TRANSACTION_getWearableSmartManagerInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 161);
        static final int TRANSACTION_getWearableSmartManagerInfoByDeviceId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 162);
        static final int TRANSACTION_sendWearableStorageCleanNow = (android.os.IBinder.FIRST_CALL_TRANSACTION + 163);
        static final int TRANSACTION_sendWearableStorageCleanNowInfoByDeviceId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 164);
        static final int TRANSACTION_sendWearableRamCleanNow = (android.os.IBinder.FIRST_CALL_TRANSACTION + 165);
        static final int TRANSACTION_sendWearableRamCleanNowInfoByDeviceId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 166);
        static final int TRANSACTION_registerEXAPPListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 167);
        static final int TRANSACTION_unRegisterEXAPPListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 168);
        static final int TRANSACTION_getPreferenceStringFromCe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 169);
        static final int TRANSACTION_getPreferenceBooleanFromCe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 170);
        static final int TRANSACTION_setPreferenceStringToCe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 171);
        static final int TRANSACTION_setPreferenceBooleanToCe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 172);
        static final int TRANSACTION_getConnectedType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 173);
        static final int TRANSACTION_getDeviceType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 174);
        static final int TRANSACTION_getFontsSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 175);
        static final int TRANSACTION_setFontsSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 176);
        static final int TRANSACTION_getTTSSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 177);
        static final int TRANSACTION_setTTSSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 178);
        static final int TRANSACTION_getIMESetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 179);
        static final int TRANSACTION_setIMESetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 180);
        static final int TRANSACTION_requestAppsIcon = (android.os.IBinder.FIRST_CALL_TRANSACTION + 181);
        static final int TRANSACTION_initObserver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 182);
        static final int TRANSACTION_syncAppsInfoFromPlugin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 183);
        static final int TRANSACTION_stopSystemRestore = (android.os.IBinder.FIRST_CALL_TRANSACTION + 184);
        static final int TRANSACTION_cmdSATokenTestMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 185);
        static final int TRANSACTION_getQuickSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 186);
        static final int TRANSACTION_prepareNotificationBackup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 187);
        static final int TRANSACTION_isSupport2X3Type = (android.os.IBinder.FIRST_CALL_TRANSACTION + 188);
        static final int TRANSACTION_installStubApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 189);
        static final int TRANSACTION_uninstallApps = (android.os.IBinder.FIRST_CALL_TRANSACTION + 190);
        static final int TRANSACTION_getWatchfaceSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 191);
        static final int TRANSACTION_setPreferenceIntWithFilename = (android.os.IBinder.FIRST_CALL_TRANSACTION + 192);
        static final int TRANSACTION_setPreferenceWithFilename = (android.os.IBinder.FIRST_CALL_TRANSACTION + 193);
        static final int TRANSACTION_setPreferenceBooleanWithFilename = (android.os.IBinder.FIRST_CALL_TRANSACTION + 194);
        static final int TRANSACTION_setPreference = (android.os.IBinder.FIRST_CALL_TRANSACTION + 195);
        static final int TRANSACTION_getPreferenceWithFilename = (android.os.IBinder.FIRST_CALL_TRANSACTION + 196);
        static final int TRANSACTION_getPreferenceIntWithFilename = (android.os.IBinder.FIRST_CALL_TRANSACTION + 197);
        static final int TRANSACTION_getPreBooleanWithFilename = (android.os.IBinder.FIRST_CALL_TRANSACTION + 198);
        static final int TRANSACTION_removeValueToPref = (android.os.IBinder.FIRST_CALL_TRANSACTION + 199);
        static final int TRANSACTION_getHMPrefBoolean = (android.os.IBinder.FIRST_CALL_TRANSACTION + 200);
        static final int TRANSACTION_getAppsSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 201);
        static final int TRANSACTION_initSmp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 202);
        static final int TRANSACTION_setSelectedList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 203);
        static final int TRANSACTION_logging = (android.os.IBinder.FIRST_CALL_TRANSACTION + 204);
        static final int TRANSACTION_eSIMlogging = (android.os.IBinder.FIRST_CALL_TRANSACTION + 205);
        static final int TRANSACTION_fileDeletelogging = (android.os.IBinder.FIRST_CALL_TRANSACTION + 206);
        static final int TRANSACTION_getSamsungKeyboard = (android.os.IBinder.FIRST_CALL_TRANSACTION + 207);
        static final int TRANSACTION_getTTSSettings = (android.os.IBinder.FIRST_CALL_TRANSACTION + 208);
        static final int TRANSACTION_requestToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 209);
        static final int TRANSACTION_requestTokenWithReqCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 210);
        static final int TRANSACTION_requestWearableToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 211);
        static final int TRANSACTION_requestTokenFromUI = (android.os.IBinder.FIRST_CALL_TRANSACTION + 212);
        static final int TRANSACTION_requestAuthCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 213);
        static final int TRANSACTION_requestAuthCodeWithReqCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 214);
        static final int TRANSACTION_request3GConnectionSettings = (android.os.IBinder.FIRST_CALL_TRANSACTION + 215);
        static final int TRANSACTION_requestGearAsThingSettings = (android.os.IBinder.FIRST_CALL_TRANSACTION + 216);
        static final int TRANSACTION_requestTrackerSettings = (android.os.IBinder.FIRST_CALL_TRANSACTION + 217);
        static final int TRANSACTION_getConnectedDeviceId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 218);
        static final int TRANSACTION_getConnectedDeviceInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 219);
        static final int TRANSACTION_requestWatchCMCSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 220);
        static final int TRANSACTION_requestGearLog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 221);
        static final int TRANSACTION_clearSAPrefData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 222);
        static final int TRANSACTION_sendSALoginInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 223);
        static final int TRANSACTION_installTizenAppFromExternalApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 224);
        static final int TRANSACTION_getSHealthSupportInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 225);
        static final int TRANSACTION_syncSHealthSupportInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 226);
        static final int TRANSACTION_sendEULAFinishMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 227);
        static final int TRANSACTION_installSpecialAppViaStub = (android.os.IBinder.FIRST_CALL_TRANSACTION + 228);
        static final int TRANSACTION_reinstallApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 229);
        static final int TRANSACTION_isDownloadInProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 230);
        static final int TRANSACTION_parseValidationFromXML = (android.os.IBinder.FIRST_CALL_TRANSACTION + 231);
        static final int TRANSACTION_registerPushService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 232);
        static final int TRANSACTION_unregisterPushService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 233);
        static final int TRANSACTION_removeEmergencyContactsPreference = (android.os.IBinder.FIRST_CALL_TRANSACTION + 234);
        static final int TRANSACTION_saveEmergencyContactsPreference = (android.os.IBinder.FIRST_CALL_TRANSACTION + 235);
        static final int TRANSACTION_sendReactivationLockMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 236);
        static final int TRANSACTION_sendGearAuthCodeMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 237);
        static final int TRANSACTION_getIsRestoreEulaPassNeededDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 238);
        static final int TRANSACTION_getWappListPackageName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 239);
        static final int TRANSACTION_getConnectedWearableDevices = (android.os.IBinder.FIRST_CALL_TRANSACTION + 240);
        static final int TRANSACTION_getAllBondedWearableDevices = (android.os.IBinder.FIRST_CALL_TRANSACTION + 241);
        static final int TRANSACTION_getThreeGSettingValue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 242);
        static final int TRANSACTION_forceConnectWifiDirect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 243);
        static final int TRANSACTION_reserved02 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 244);
        static final int TRANSACTION_reserved03 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 245);
        static final int TRANSACTION_reserved06 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 246);
        static final int TRANSACTION_reserved07 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 247);
        static final int TRANSACTION_reserved08 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 248);
        static final int TRANSACTION_reserved09 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 249);
        static final int TRANSACTION_reserved10 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 250);
        static final int TRANSACTION_reserved11 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 251);
        static final int TRANSACTION_reserved12 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 252);
        static final int TRANSACTION_reserved13 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 253);
        static final int TRANSACTION_reserved14 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 254);
        static final int TRANSACTION_reserved15 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 255);
        static final int TRANSACTION_reserved16 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 256);
        static final int TRANSACTION_reserved17 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 257);
        static final int TRANSACTION_reserved18 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 258);
        static final int TRANSACTION_reserved19 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 259);
        static final int TRANSACTION_reservedBnR02 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 260);
        static final int TRANSACTION_reservedESIM1 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 261);
        static final int TRANSACTION_reservedESIM2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 262);
        static final int TRANSACTION_reservedESIM3 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 263);
        static final int TRANSACTION_reservedESIM4 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 264);
        static final int TRANSACTION_reservedESIM5 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 265);
        static final int TRANSACTION_reservedESIM6 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 266);
        static final int TRANSACTION_reservedESIM7 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 267);
        static final int TRANSACTION_reservedESIM8 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 268);
        static final int TRANSACTION_reservedESIM9 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 269);
        static final int TRANSACTION_reservedTEMPLATE01 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 270);
        static final int TRANSACTION_reservedTEMPLATE02 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 271);
        static final int TRANSACTION_reservedTEMPLATE03 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 272);
        static final int TRANSACTION_reservedTEMPLATE04 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 273);
        static final int TRANSACTION_reservedTEMPLATE05 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 274);
        static final int TRANSACTION_reservedTEMPLATE06 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 275);
        static final int TRANSACTION_reservedTEMPLATE07 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 276);
        static final int TRANSACTION_reservedTEMPLATE08 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 277);
        static final int TRANSACTION_reservedTEMPLATE09 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 278);
        static final int TRANSACTION_reservedTEMPLATE10 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 279);
        static final int TRANSACTION_reservedTEMPLATE11 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 280);
        static final int TRANSACTION_reservedTEMPLATE12 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 281);
        static final int TRANSACTION_reservedTEMPLATE13 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 282);
        static final int TRANSACTION_reservedTEMPLATE14 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 283);
        static final int TRANSACTION_reservedTEMPLATE15 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 284);
        static final int TRANSACTION_reservedTEMPLATE16 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 285);
        static final int TRANSACTION_reservedTEMPLATE17 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 286);
        static final int TRANSACTION_reservedTEMPLATE18 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 287);
        static final int TRANSACTION_reservedTEMPLATE19 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 288);
        static final int TRANSACTION_reservedTEMPLATE20 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 289);
        static final int TRANSACTION_reservedTEMPLATE21 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 290);
        static final int TRANSACTION_reservedTEMPLATE22 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 291);
        static final int TRANSACTION_reservedTEMPLATE23 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 292);
        static final int TRANSACTION_reservedTEMPLATE24 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 293);
        static final int TRANSACTION_reservedTEMPLATE25 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 294);
        static final int TRANSACTION_reservedTEMPLATE26 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 295);
        static final int TRANSACTION_reservedTEMPLATE27 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 296);
    }
}
