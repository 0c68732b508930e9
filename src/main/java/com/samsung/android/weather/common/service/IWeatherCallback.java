/*
 * Defines a callback that returns either a Bundle result or an error string with a Bundle, usable
 * across processes through Android Binder. Stub is the receiving side: asInterface returns the
 * local object when the binder was attached in this process, and otherwise wraps it in Proxy.
 * Proxy writes the interface token, the arguments and a 0/1 presence flag before each Bundle into
 * a Parcel, then sends it one-way. Stub.onTransact reads the same fields back in the same order
 * and calls the matching method on itself.
 */
package com.samsung.android.weather.common.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWeatherCallback extends IInterface {

    public void onResponse(Bundle bundle) throws RemoteException;

    public void onErrorResponse(String err, Bundle bundle) throws RemoteException;

    public abstract static class Stub extends Binder implements IWeatherCallback {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.samsung.android.weather.common.service.IWeatherCallback";
        /**
         * Transaction codes the proxy passes to transact(): 1 for errors, 2 for responses.
         */
        static final int TRANSACTION_onErrorResponse = 1;
        static final int TRANSACTION_onResponse = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWeatherCallback asInterface(IBinder obj) {
            IWeatherCallback callback;
            if (obj == null) {
                callback = null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // queryLocalInterface is non-null only when attachInterface was called on this
                // binder in the current process, so a null result means a remote object that needs
                // a Proxy.
                if (iin == null || !(iin instanceof IWeatherCallback)) {
                    callback = new Proxy(obj);
                } else {
                    callback = (IWeatherCallback) iin;
                }
            }
            return callback;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            Bundle _arg1;
            switch (code) {
                case TRANSACTION_onErrorResponse /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // A 0 flag means the sender passed null and no Bundle bytes follow. The read
                    // order must match the Proxy's write order: token, string, flag, bundle.
                    if (data.readInt() != 0) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    onErrorResponse(_arg0, _arg1);
                    break;
                case TRANSACTION_onResponse /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    onResponse(_arg1);
                    break;
                // Answers the framework's descriptor query by writing DESCRIPTOR into the reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                default:
                    // Unknown codes go to Binder's default handling, and its result becomes the
                    // return value.
                    handled = super.onTransact(code, data, reply, flags);
                    break;
            }
            return handled;
        }

        private static class Proxy implements IWeatherCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onErrorResponse(String err, Bundle check) throws RemoteException {
                int bundleFlag = 0;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(err);
                    if (check != null) {
                        bundleFlag = 1;
                    }
                    // The flag lets the receiver tell a null Bundle from a present one; for
                    // example, check == null writes 0 and no Bundle data.
                    _data.writeInt(bundleFlag);
                    if (check != null) {
                        check.writeToParcel(_data, 0);
                    }
                    // FLAG_ONEWAY: the call does not wait for the receiver, so no reply parcel is
                    // used.
                    this.mRemote.transact(Stub.TRANSACTION_onErrorResponse, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the pooled Parcel even when transact throws
                    // RemoteException.
                    _data.recycle();
                }
            }

            public void onResponse(Bundle bundle) throws RemoteException {
                int bundleFlag = 0;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (bundle != null) {
                        bundleFlag = 1;
                    }
                    _data.writeInt(bundleFlag);
                    if (bundle != null) {
                        bundle.writeToParcel(_data, 0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_onResponse, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
