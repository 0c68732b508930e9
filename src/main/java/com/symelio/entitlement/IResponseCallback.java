/*
 * Defines the Binder callback that delivers one JSON response string back to whoever called
 * IEuiccProvisioningService.request. asInterface returns the local Stub in the same process and a
 * Proxy elsewhere. The Proxy writes the interface token and the string and transacts code 1.
 * onTransact checks the token, reads the string and calls onResponse.
 */
package com.symelio.entitlement;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResponseCallback extends IInterface {
    void onResponse(String str) throws RemoteException;

    abstract class Stub extends Binder implements IResponseCallback {
        private static final String DESCRIPTOR = "com.symelio.entitlement.IResponseCallback";
        /**
         * Must match the literal 1 sent by Proxy and the case handled in onTransact.
         */
        static final int TRANSACTION_onResponse = 1;

        private static class Proxy implements IResponseCallback {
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

            public void onResponse(String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(json);
                    // Synchronous, so the sender waits until the receiver's onResponse returns,
                    // and readException rethrows any exception it reported.
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so pooled parcels go back to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IResponseCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Finds a Stub that registered itself in this process, so calls on it run directly
            // without parcels.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IResponseCallback)) {
                return new Proxy(obj);
            }
            return (IResponseCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Rejects a parcel whose leading token is not this descriptor before reading
                    // the string.
                    data.enforceInterface(DESCRIPTOR);
                    onResponse(data.readString());
                    reply.writeNoException();
                    return true;
                // Replies to this code with the descriptor string instead of calling onResponse.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
