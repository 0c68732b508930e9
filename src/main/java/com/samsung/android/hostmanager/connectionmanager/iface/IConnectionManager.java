/*
 * Binder interface for the four connection manager calls: asynchronous request, synchronous
 * request, subscribe and unsubscribe, each taking a client ID and a CVMessage. Stub is the service
 * side, decoding incoming transactions in onTransact and calling the implementation; Proxy is the
 * client side, writing each call into a Parcel and reading the reply. Both sides use one layout:
 * interface token, ID string, an int flag of 1 or 0 for whether a message follows, then the
 * message fields; replies start with the no-exception header, then an int boolean or a flag plus
 * message. A static default implementation can be registered once and is used by Proxy when
 * transact returns false.
 */
package com.samsung.android.hostmanager.connectionmanager.iface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IConnectionManager extends IInterface {
    /**
     * Returns whether the service accepted the request; any answer is expected through the
     * Messenger in the message.
     */
    boolean requestAsync(String id, CVMessage request) throws RemoteException;

    CVMessage requestSync(String id, CVMessage request) throws RemoteException;

    boolean subscribeEvent(String id, CVMessage message) throws RemoteException;

    void unsubscribeEvent(String id, CVMessage message) throws RemoteException;

    public abstract static class Stub extends Binder implements
            IConnectionManager {
        /**
         * Transaction codes; Stub and Proxy must use the same number for each call, and 1 equals
         * IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_requestAsync = 1;
        static final int TRANSACTION_requestSync = 2;
        static final int TRANSACTION_subscribeEvent = 3;
        static final int TRANSACTION_unsubscribeEvent = 4;
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact.
         */
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager";

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, "com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager");
        }

        /**
         * Returns null for a null binder, the local object for an in-process service so no
         * parceling happens, and otherwise a Proxy that marshals each call.
         */
        public static IConnectionManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IConnectionManager)) {
                return (IConnectionManager) iin;
            }

            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads the arguments in the order Proxy wrote them, calls the implementation
         * and writes the reply; returning true marks the code as handled.
         */
        public boolean onTransact(final int code, final Parcel data,
                final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
            // Answers a request for the interface descriptor.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_requestAsync: {
                // Throws SecurityException when the caller's token does not match DESCRIPTOR,
                // before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                final String id = data.readString();
                final CVMessage request;
                // A flag of 0 means the caller passed a null message; 1 means the CVMessage fields
                // follow.
                if (data.readInt() != 0) {
                    request = (CVMessage) CVMessage.CREATOR
                            .createFromParcel(data);
                } else {
                    request = null;
                }
                final boolean _result = requestAsync(id, request);
                // The no-exception header must come before the result, because Proxy calls
                // readException before reading the value.
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_requestSync: {
                data.enforceInterface(DESCRIPTOR);
                final String id = data.readString();
                final CVMessage request;
                if (data.readInt() != 0) {
                    request = (CVMessage) CVMessage.CREATOR
                            .createFromParcel(data);
                } else {
                    request = null;
                }
                final CVMessage _result = requestSync(id, request);
                reply.writeNoException();
                // A null response is sent as flag 0 and Proxy turns it back into null; otherwise
                // flag 1 is followed by the message fields.
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_subscribeEvent: {
                data.enforceInterface(DESCRIPTOR);
                final String id = data.readString();
                final CVMessage message;
                if (data.readInt() != 0) {
                    message = CVMessage.CREATOR.createFromParcel(data);
                } else {
                    message = null;
                }
                final boolean _result = subscribeEvent(id, message);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_unsubscribeEvent: {
                data.enforceInterface(DESCRIPTOR);
                final String id = data.readString();
                final CVMessage message;
                if (data.readInt() != 0) {
                    message = CVMessage.CREATOR.createFromParcel(data);
                } else {
                    message = null;
                }
                unsubscribeEvent(id, message);
                reply.writeNoException();
                return true;
            }
            }
            // Codes not handled above go to Binder.onTransact, which handles the framework's
            // standard codes.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements
                IConnectionManager {
            /**
             * Static, so one default implementation is shared by every Proxy; set through
             * Stub.setDefaultImpl.
             */
            public static IConnectionManager sDefaultImpl;
            private IBinder mRemote;

            Proxy(final IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public boolean requestAsync(final String id, final CVMessage request)
                    throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // If transact returns false and a default implementation is registered, the
                    // call is answered by it instead of by the reply parcel.
                    if (!mRemote.transact(Stub.TRANSACTION_requestAsync, _data,
                            _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().requestAsync(id, request);
                    }
                    // Rethrows an exception that the service side wrote into the reply, then reads
                    // the int boolean.
                    _reply.readException();
                    final boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public CVMessage requestSync(final String id,
                    final CVMessage request) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                CVMessage _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!mRemote.transact(Stub.TRANSACTION_requestSync, _data,
                            _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().requestSync(id, request);
                    }
                    _reply.readException();
                    // Flag 0 gives null; otherwise the message is rebuilt through CREATOR from the
                    // reply.
                    if (_reply.readInt() != 0) {
                        _result = CVMessage.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean subscribeEvent(final String id,
                    final CVMessage message) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!mRemote.transact(Stub.TRANSACTION_subscribeEvent,
                            _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().subscribeEvent(id, message);
                    }
                    _reply.readException();
                    final boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void unsubscribeEvent(final String id,
                    final CVMessage message) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A void call, so with a default implementation the call is handed to it and
                    // nothing is read from the reply.
                    if (!mRemote.transact(Stub.TRANSACTION_unsubscribeEvent,
                            _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unsubscribeEvent(id, message);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Throws IllegalStateException if a default implementation is already set; a null argument
         * changes nothing and returns false.
         */
        public static boolean setDefaultImpl(final IConnectionManager impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IConnectionManager getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Does nothing: the two boolean calls return false, requestSync returns null, unsubscribe does
     * nothing, and asBinder returns null; it can be registered with setDefaultImpl.
     */
    class Default implements IConnectionManager {
        public IBinder asBinder() {
            return null;
        }

        public boolean requestAsync(final String id, final CVMessage request)
                throws RemoteException {
            return false;
        }

        public CVMessage requestSync(final String id, final CVMessage request)
                throws RemoteException {
            return null;
        }

        public boolean subscribeEvent(final String id, final CVMessage message)
                throws RemoteException {
            return false;
        }

        public void unsubscribeEvent(final String id, final CVMessage message)
                throws RemoteException {
        }
    }
}
