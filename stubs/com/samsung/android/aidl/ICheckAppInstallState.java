// Stand-in for the binder contract between the watch-app store and this app's
// HMSamsungAppStoreService (the store's AIDL is not in the tree): only the members the project's
// code implements or calls. In-process binders only; no remote transactions.
package com.samsung.android.aidl;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

public interface ICheckAppInstallState extends IInterface {

    void installViaPackageName(String packageName, ICheckAppInstallStateCallback observer) throws RemoteException;

    void prepareInstall(String packageName) throws RemoteException;

    int getInstallingState(String packageName) throws RemoteException;

    int getInstalledResult(String packageName) throws RemoteException;

    void installWGT(String absolutePathOfWGTFile, ICheckAppInstallStateCallback observer) throws RemoteException;

    void skipCompanionDeeplinkPopup(String packageName, boolean skipDeepLink) throws RemoteException;

    void installWGTOverN(Uri uri, ICheckAppInstallStateCallback observer) throws RemoteException;

    void installWGTinAPKOverN(String packageName, Uri uri, ICheckAppInstallStateCallback observer) throws RemoteException;

    void cancelInstall(String packageName, ICancelInstallCallback observer) throws RemoteException;

    void installWGTinAPK(String packageName, String signatureFilePath, ICheckAppInstallStateCallback observer) throws RemoteException;

    void installWGTinAPKFromGearStore(String packageName, String absolutePathOfAPKFile, String signatureFilePath, ICheckAppInstallStateCallback observer) throws RemoteException;

    String checkInstalledWGTVersion(String appId) throws RemoteException;

    String checkInstalledWGTVersionName(String appId) throws RemoteException;

    List<String> getInstalledWGTPackageInfo() throws RemoteException;

    String getWearableInfo(int requestedInfo) throws RemoteException;

    int isAppRemovable(String packageName, String appType) throws RemoteException;

    void removeApp(String packageName, String appType, ICheckAppUnInstallStateCallback observer) throws RemoteException;

    int executeApp(String packageName, boolean isProviderAppInstalled) throws RemoteException;

    boolean isAppExecutable(String packageName, boolean isProviderAppInstalled) throws RemoteException;

    byte[] getImageByteArray(String packageName) throws RemoteException;

    int checkGMState() throws RemoteException;

    abstract class Stub extends Binder implements ICheckAppInstallState {
        private static final String DESCRIPTOR = "com.samsung.android.aidl.ICheckAppInstallState";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICheckAppInstallState asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return (local instanceof ICheckAppInstallState) ? (ICheckAppInstallState) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
