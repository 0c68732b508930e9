/*
 * Stand-in for the app store's AIDL (not in the tree, served by no registry): the store's update
 * check service ("com.sec.android.app.samsungapps.UpdateCheckSVC"). Only the members the
 * project's code calls; local (in-process) binders. The store itself is not rebuilt: a test binds
 * an implementation of Stub, which answers as an account with nothing purchased.
 */
package com.sec.android.app.samsungapps.updateCheck.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUpdateCheck extends IInterface {

    void updateCheckGear2(String gearModel, String gearOSVersion, IUpdateCheckResult result) throws RemoteException;

    void checkPurchasedListAppCount(String gearModel, String gearOSVersion, IUpdateCheckResult result)
            throws RemoteException;

    void gearFileTransferInfo(String packageName, int progress, int state) throws RemoteException;

    abstract class Stub extends Binder implements IUpdateCheck {
        private static final String DESCRIPTOR = "com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheck";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateCheck asInterface(IBinder obj) {
            return obj == null ? null : (IUpdateCheck) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
