/*
 * Stand-in for the app store's AIDL (not in the tree, served by no registry): the store's
 * download service, which installs a package by name and reports through the callback. Only the
 * members the project's code calls; without the store app nothing binds to it.
 */
package com.sec.android.app.samsungapps.downloadservice.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadService extends IInterface {

    void downloadByPackageName(String packageName, IDownloadResultCallback callback) throws RemoteException;

    abstract class Stub implements IDownloadService {
        private static final String DESCRIPTOR = "com.sec.android.app.samsungapps.downloadservice.aidl.IDownloadService";
        static final int TRANSACTION_downloadByPackageName = IBinder.FIRST_CALL_TRANSACTION;

        public static IDownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDownloadService) {
                return (IDownloadService) iin;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements IDownloadService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void downloadByPackageName(String packageName, IDownloadResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    mRemote.transact(TRANSACTION_downloadByPackageName, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
