/*
 * Declares a one-way binder callback that reports whether a service connection exists, as a single
 * boolean. Proxy sends the flag as an int with the one-way flag and does not wait for a reply.
 * Stub reads the int back, calls sapServiceConnected and writes nothing in return. Default is an
 * empty implementation that can be used as the fallback.
 */
package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISapConnectionCallback extends IInterface {
    void sapServiceConnected(boolean connected) throws RemoteException;

    abstract class Stub extends Binder implements ISapConnectionCallback {
        /**
         * Equals 1, the first code available to user calls; Proxy sends this same constant.
         */
        static final int TRANSACTION_sapServiceConnected = IBinder.FIRST_CALL_TRANSACTION + 0;
        private static final String DESCRIPTOR = "com.samsung.accessory.saproviders.sagearseinterface.common.service.ISapConnectionCallback";

        public Stub() {
            super();
            this.attachInterface(((IInterface) this), "com.samsung.accessory.saproviders.sagearseinterface.common.service.ISapConnectionCallback");
        }

        public static ISapConnectionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface("com.samsung.accessory.saproviders.sagearseinterface.common.service.ISapConnectionCallback");
            if (iin != null && iin instanceof ISapConnectionCallback) {
                return (ISapConnectionCallback) iin;
            }

            return new Proxy(obj);
        }

        /**
         * As with other generated stubs, only the first non-null fallback is kept: a second one
         * throws, and null returns false.
         */
        public static boolean setDefaultImpl(ISapConnectionCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ISapConnectionCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.samsung.accessory.saproviders.sagearseinterface.common.service.ISapConnectionCallback");
                    return true;
                // Because the call is one-way, this case writes no reply and no exception status.
                // An exception thrown by the method is therefore not reported back to the caller.
                case TRANSACTION_sapServiceConnected:
                    data.enforceInterface("com.samsung.accessory.saproviders.sagearseinterface.common.service.ISapConnectionCallback");
                    boolean _arg0;
                    // Any nonzero int means connected; Proxy sends 1 for true and 0 for false.
                    _arg0 = (data.readInt() != 0);
                    this.sapServiceConnected(_arg0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISapConnectionCallback {
            public static ISapConnectionCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                super();
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void sapServiceConnected(boolean connected) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.accessory.saproviders.sagearseinterface.common.service.ISapConnectionCallback");
                    _data.writeInt((connected ? 1 : 0));
                    // FLAG_ONEWAY with a null reply parcel makes transact return without waiting
                    // for the receiver. The default implementation is used only when transact
                    // itself returns false.
                    if (!mRemote.transact(Stub.TRANSACTION_sapServiceConnected, _data, null, IBinder.FLAG_ONEWAY)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sapServiceConnected(connected);
                    }
                } finally {
                    // Only the request parcel was taken from the pool, so only that one is
                    // recycled.
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.accessory.saproviders.sagearseinterface.common.service.ISapConnectionCallback";
            }
        }
    }

    /**
     * sapServiceConnected does nothing and asBinder returns null. It suits use as the fallback
     * passed to Stub.setDefaultImpl.
     */
    class Default implements ISapConnectionCallback {
        public IBinder asBinder() {
            return null;
        }

        public void sapServiceConnected(boolean connected) throws RemoteException {
        }
    }
}
