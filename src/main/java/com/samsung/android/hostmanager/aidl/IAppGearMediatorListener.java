package com.samsung.android.hostmanager.aidl;

import android.os.RemoteException;

/**
 * Callback of the eSIM manager app for JSON messages that the watch sends to it.
 */
public interface IAppGearMediatorListener extends android.os.IInterface {
        void receiveJSONMessageFromGear(String msgJSON) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IAppGearMediatorListener {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface on
         * the receiving side.
         */
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.IAppGearMediatorListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a IAppGearMediatorListener interface, generating a proxy if needed.
         * A binder of this process comes back as the object itself.
         */
        public static IAppGearMediatorListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAppGearMediatorListener))) {
                return ((IAppGearMediatorListener) iin);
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
                case TRANSACTION_receiveJSONMessageFromGear: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.receiveJSONMessageFromGear(_arg0);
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
        private static class Proxy implements IAppGearMediatorListener {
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
            public void receiveJSONMessageFromGear(String msgJSON) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msgJSON);
                    mRemote.transact(Stub.TRANSACTION_receiveJSONMessageFromGear, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_receiveJSONMessageFromGear = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
