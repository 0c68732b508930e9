/*
 * Defines a one-method Binder interface that sends a JSON request string together with a callback
 * object that receives the reply. Callers get an implementation through Stub.asInterface, which
 * returns the local Stub in the same process and otherwise a Proxy. The Proxy writes the arguments
 * into a Parcel and transacts, and Stub.onTransact on the receiving side reads them back in the
 * same order and calls request. The callback travels as a binder and is wrapped again with
 * IResponseCallback.Stub.asInterface.
 */
package com.symelio.entitlement;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEuiccProvisioningService extends IInterface {
    void request(String requestJson, IResponseCallback responseCallback) throws RemoteException;

    abstract class Stub extends Binder implements IEuiccProvisioningService {
        private static final String DESCRIPTOR = "com.symelio.entitlement.IEuiccProvisioningService";
        /**
         * Proxy sends the literal 1, which must stay equal to this code and to the case handled in
         * onTransact.
         */
        static final int TRANSACTION_request = 1;

        private static class Proxy implements IEuiccProvisioningService {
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

            public void request(String requestJson, IResponseCallback responseCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first because onTransact checks it with enforceInterface
                    // before reading anything. The string and the binder must follow in the order
                    // they are read back.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(requestJson);
                    _data.writeStrongBinder(responseCallback != null ? responseCallback.asBinder() : null);
                    // Flags 0 makes this a two-way call that blocks until the reply arrives, and
                    // readException then rethrows any exception the remote side reported.
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Parcels come from a pool and are returned in finally even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEuiccProvisioningService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A Stub in the same process registered itself under DESCRIPTOR in its constructor, so
            // it is returned directly and calls skip marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IEuiccProvisioningService)) {
                return new Proxy(obj);
            }
            return (IEuiccProvisioningService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // A null binder gives a null callback, which matches the Proxy writing null
                    // when no callback is passed.
                    IResponseCallback _arg1 = IResponseCallback.Stub.asInterface(data.readStrongBinder());
                    request(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                // Replies to this code with the descriptor string, so the caller can tell which
                // interface the binder implements.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
