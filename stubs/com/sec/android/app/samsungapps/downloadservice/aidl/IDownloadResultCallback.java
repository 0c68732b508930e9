/*
 * Stand-in for the app store's AIDL (not in the tree, served by no registry): the callback of a
 * download started through IDownloadService. Only the members the project's code calls.
 */
package com.sec.android.app.samsungapps.downloadservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadResultCallback extends IInterface {

    void onProgress(long progressSize, long totalSize) throws RemoteException;

    void onInstallFailed(String errorCode) throws RemoteException;

    void onDownloadSuccess() throws RemoteException;

    void onDownloadFailed() throws RemoteException;

    void onDownloadCanceled() throws RemoteException;

    abstract class Stub extends Binder implements IDownloadResultCallback {
        private static final String DESCRIPTOR = "com.sec.android.app.samsungapps.downloadservice.aidl.IDownloadResultCallback";
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onInstallFailed = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onDownloadSuccess = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onDownloadFailed = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onDownloadCanceled = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onProgress:
                    data.enforceInterface(DESCRIPTOR);
                    onProgress(data.readLong(), data.readLong());
                    return true;
                case TRANSACTION_onInstallFailed:
                    data.enforceInterface(DESCRIPTOR);
                    onInstallFailed(data.readString());
                    return true;
                case TRANSACTION_onDownloadSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onDownloadSuccess();
                    return true;
                case TRANSACTION_onDownloadFailed:
                    data.enforceInterface(DESCRIPTOR);
                    onDownloadFailed();
                    return true;
                case TRANSACTION_onDownloadCanceled:
                    data.enforceInterface(DESCRIPTOR);
                    onDownloadCanceled();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
