/*
 * Stand-in for the app store's AIDL (not in the tree, served by no registry): the answer to an
 * update or purchase count check of IUpdateCheck. A class that answers only one kind of check
 * leaves the other kind's methods doing nothing. Only the members the project's code calls;
 * local (in-process) binders.
 */
package com.sec.android.app.samsungapps.updateCheck.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUpdateCheckResult extends IInterface {

    void onUpdateCheckSuccess(int updateCount) throws RemoteException;

    void onUpdateCheckSuccessWithInfoList(int updateCount, String resultXml) throws RemoteException;

    void onUpdateCheckFailed(int resultCode) throws RemoteException;

    default void onPurchasedAppCheckSuccess(int purchasedCount) throws RemoteException {
    }

    default void onPurchasedAppCheckSuccessWithInfoList(int purchasedCount, String resultXml) throws RemoteException {
    }

    default void onPurchasedAppCheckFailed(int resultCode) throws RemoteException {
    }

    abstract class Stub extends Binder implements IUpdateCheckResult {
        private static final String DESCRIPTOR = "com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheckResult";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateCheckResult asInterface(IBinder obj) {
            return obj == null ? null : (IUpdateCheckResult) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
