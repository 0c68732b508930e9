// Stand-in for the binder contract between the watch-app store and this app's
// HMSamsungAppStoreService (the store's AIDL is not in the tree): only the members the project's
// code implements or calls. In-process binders only; no remote transactions.
package com.samsung.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICheckAppInstallStateCallback extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements ICheckAppInstallStateCallback {
        private static final String DESCRIPTOR = "com.samsung.android.aidl.ICheckAppInstallStateCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICheckAppInstallStateCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return (local instanceof ICheckAppInstallStateCallback) ? (ICheckAppInstallStateCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
