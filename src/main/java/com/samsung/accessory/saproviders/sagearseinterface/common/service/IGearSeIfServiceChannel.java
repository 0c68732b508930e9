package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a channel that a session opened to the secure element. Sessions hand it
 * out as a binder; the caller turns it back into the interface with Stub.asInterface.
 */
public interface IGearSeIfServiceChannel extends IInterface {
    byte[] transmit(byte[] command, GearSeIfError error) throws RemoteException;

    abstract class Stub extends Binder implements IGearSeIfServiceChannel {
        static final int TRANSACTION_transmit = 1;
        private static final String DESCRIPTOR =
                "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceChannel";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGearSeIfServiceChannel asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGearSeIfServiceChannel) {
                return (IGearSeIfServiceChannel) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_transmit: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0 = data.createByteArray();
                    GearSeIfError _arg1 = new GearSeIfError();
                    byte[] _result = this.transmit(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    reply.writeInt(1);
                    _arg1.writeToParcel(reply, 1);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGearSeIfServiceChannel {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public byte[] transmit(byte[] command, GearSeIfError _error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(command);
                    mRemote.transact(TRANSACTION_transmit, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                    if (_reply.readInt() != 0) {
                        _error.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
