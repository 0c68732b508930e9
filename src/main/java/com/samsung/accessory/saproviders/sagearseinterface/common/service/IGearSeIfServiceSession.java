/*
 * Declares a binder interface for a session that can report its ATR bytes, close itself or its
 * channels, say whether it is closed, and open basic or logical channels for an AID. Stub is the
 * receiving side: it decodes each incoming transaction from a Parcel, calls the matching abstract
 * method and writes the result back. Proxy is the calling side: it writes the arguments, sends the
 * call through the remote IBinder and reads the reply in the same order. Each close and open call
 * also carries an error object that the receiver fills in and the caller copies back. Default
 * gives a do-nothing implementation that Proxy can fall back to.
 */
package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGearSeIfServiceSession extends IInterface {
    byte[] getAtr() throws RemoteException;

    void close(GearSeIfError error) throws RemoteException;

    void closeChannels(GearSeIfError gearSeIfError) throws RemoteException;

    boolean isClosed() throws RemoteException;

    IGearSeIfServiceChannel openBasicChannel(byte[] aid, byte p2, String pkgName, IGearSeIfServiceCallback callback, GearSeIfError error) throws RemoteException;

    IGearSeIfServiceChannel openLogicalChannel(byte[] aid, byte p2, String pkgName, IGearSeIfServiceCallback callback, GearSeIfError error) throws RemoteException;

    abstract class Stub extends Binder implements IGearSeIfServiceSession {
        /**
         * Stub.onTransact and Proxy must agree on these codes, which run 1 to 6; getAtr's 1 equals
         * IBinder.FIRST_CALL_TRANSACTION. Changing a number breaks any caller that still sends the
         * old one.
         */
        static final int TRANSACTION_close = 2;
        static final int TRANSACTION_closeChannels = 3;
        static final int TRANSACTION_getAtr = 1;
        static final int TRANSACTION_isClosed = 4;
        static final int TRANSACTION_openBasicChannel = 5;
        static final int TRANSACTION_openLogicalChannel = 6;
        private static final String DESCRIPTOR = "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession";

        public Stub() {
            super();
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it when the caller runs in the same process.
            this.attachInterface(((IInterface) this), "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession");
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process (so
         * calls go straight to it with no parceling), and otherwise a Proxy that sends each call
         * across the binder.
         */
        public static IGearSeIfServiceSession asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession");
            if (iin != null && iin instanceof IGearSeIfServiceSession) {
                return (IGearSeIfServiceSession) iin;
            }

            return new Proxy(obj);
        }

        /**
         * Only the first non-null implementation is kept: a second non-null set throws
         * IllegalStateException, and passing null returns false and changes nothing.
         */
        public static boolean setDefaultImpl(IGearSeIfServiceSession impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IGearSeIfServiceSession getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession";
            switch (code) {
                // Answers the binder's descriptor query with this interface's name and does not
                // call any method.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession");
                    return true;
                case TRANSACTION_getAtr: {
                    // Checks the interface token that Proxy wrote first; a token for a different
                    // interface makes the call fail before any method runs.
                    data.enforceInterface("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession");
                    byte[] _result = this.getAtr();
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_close: {
                    data.enforceInterface("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession");
                    // The error is an out parameter: the receiver builds a new object and reads
                    // nothing from data, so the caller's error values never reach the method.
                    GearSeIfError _arg0 = new GearSeIfError();
                    this.close(_arg0);
                    reply.writeNoException();
                    // The 1 tells Proxy that an error object follows. Proxy reads this int and, if
                    // it is nonzero, fills its own error from the bytes after it, so these two
                    // writes must stay in this order.
                    reply.writeInt(1);
                    _arg0.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_closeChannels: {
                    data.enforceInterface(descriptor);
                    GearSeIfError _arg0 = new GearSeIfError();
                    this.closeChannels(_arg0);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _arg0.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_isClosed: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isClosed();
                    reply.writeNoException();
                    // A boolean goes as an int, for example true as 1; Proxy treats any nonzero
                    // value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_openBasicChannel: {
                    data.enforceInterface(descriptor);
                    // Arguments are read in the order Proxy writes them (byte array, byte, string,
                    // binder); reading them in any other order would decode the wrong values.
                    byte[] _arg0 = data.createByteArray();
                    byte _arg1 = data.readByte();
                    String _arg2 = data.readString();
                    // A null binder from the caller gives a null callback here, because
                    // asInterface returns null for null.
                    IGearSeIfServiceCallback _arg3 = IGearSeIfServiceCallback.Stub.asInterface(data.readStrongBinder());
                    GearSeIfError _arg4 = new GearSeIfError();
                    IGearSeIfServiceChannel _result = this.openBasicChannel(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    // Writes the channel's binder first, or a null binder if no channel was
                    // opened, and then the error marker and error object. Proxy reads them in that
                    // order.
                    reply.writeStrongBinder((_result != null ? _result.asBinder() : null));
                    reply.writeInt(1);
                    _arg4.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_openLogicalChannel: {
                    data.enforceInterface(descriptor);
                    byte[] _arg0 = data.createByteArray();
                    byte _arg1 = data.readByte();
                    String _arg2 = data.readString();
                    IGearSeIfServiceCallback _arg3 = IGearSeIfServiceCallback.Stub.asInterface(data.readStrongBinder());
                    GearSeIfError _arg4 = new GearSeIfError();
                    IGearSeIfServiceChannel _result = this.openLogicalChannel(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null ? _result.asBinder() : null));
                    reply.writeInt(1);
                    _arg4.writeToParcel(reply, 1);
                    return true;
                }
                default:
                    // Any other code goes to Binder's own handling, which returns false for codes
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGearSeIfServiceSession {
            /**
             * Binder of the remote session; every call goes through it, and asBinder returns it
             * rather than the proxy.
             */
            private IBinder mRemote;

            /**
             * Static, so one fallback implementation is shared by every Proxy in the process;
             * Stub.setDefaultImpl sets it.
             */
            public static IGearSeIfServiceSession sDefaultImpl;

            Proxy(IBinder remote) {
                super();
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public byte[] getAtr() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession");
                    // transact returns false when the receiver did not handle the code. In that
                    // case the call goes to the default implementation if one is set; otherwise
                    // the reply is read as usual.
                    if (!mRemote.transact(Stub.TRANSACTION_getAtr, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().getAtr();
                        return _result;
                    }
                    // Rethrows any exception the receiver wrote into the reply. If none was
                    // written, the result that follows can be read.
                    _reply.readException();
                    _result = _reply.createByteArray();

                } finally {
                    // Both parcels go back to the pool in finally, even when an exception is
                    // thrown, and must not be used after this.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void close(GearSeIfError _error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession");
                    if (!mRemote.transact(Stub.TRANSACTION_close, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().close(_error);
                    } else {
                        _reply.readException();
                        // A zero marker leaves the caller's error object unchanged; any other
                        // value means an error object follows and is read into it.
                        if (_reply.readInt() != 0) {
                            _error.readFromParcel(_reply);
                        }
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void closeChannels(GearSeIfError _error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession");
                    if (!mRemote.transact(Stub.TRANSACTION_closeChannels, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().closeChannels(_error);
                    } else {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _error.readFromParcel(_reply);
                        }
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isClosed() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession");
                    if (!mRemote.transact(Stub.TRANSACTION_isClosed, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().isClosed();
                        return _result;
                    }
                    _reply.readException();
                    // Any nonzero int counts as closed, matching the 1 or 0 that Stub writes.
                    _result = (_reply.readInt() != 0);

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public IGearSeIfServiceChannel openBasicChannel(byte[] aid, byte p2, String pkgName, IGearSeIfServiceCallback callback, GearSeIfError _error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IGearSeIfServiceChannel _result;
                try {
                    _data.writeInterfaceToken("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession");
                    // The array is written as its length followed by its bytes; for example, a
                    // 5-byte AID becomes length 5 and then 5 bytes. A null array is written as
                    // length -1, which createByteArray on the receiving side turns back into null.
                    _data.writeByteArray(aid);
                    _data.writeByte(p2);
                    _data.writeString(pkgName);
                    // The callback goes as a binder, or as null if none was given. The receiver
                    // turns it back into a callback object with asInterface.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    if (!mRemote.transact(Stub.TRANSACTION_openBasicChannel, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().openBasicChannel(aid, p2, pkgName, callback, _error);
                        return _result;
                    }
                    _reply.readException();
                    // Turns the returned binder into a channel object, which is null if the
                    // receiver opened no channel. The error marker is read only after this because
                    // it comes after the binder in the reply.
                    _result = IGearSeIfServiceChannel.Stub.asInterface(_reply.readStrongBinder());
                    if (_reply.readInt() != 0) {
                        _error.readFromParcel(_reply);
                    }

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public IGearSeIfServiceChannel openLogicalChannel(byte[] aid, byte p2, String pkgName, IGearSeIfServiceCallback callback, GearSeIfError _error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IGearSeIfServiceChannel _result;
                try {
                    _data.writeInterfaceToken("com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession");
                    _data.writeByteArray(aid);
                    _data.writeByte(p2);
                    _data.writeString(pkgName);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    if (!mRemote.transact(Stub.TRANSACTION_openLogicalChannel, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().openLogicalChannel(aid, p2, pkgName, callback, _error);
                        return _result;
                    }
                    _reply.readException();
                    _result = IGearSeIfServiceChannel.Stub.asInterface(_reply.readStrongBinder());
                    if (_reply.readInt() != 0) {
                        _error.readFromParcel(_reply);
                    }

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceSession";
            }
        }
    }

    /**
     * Every method does nothing and returns null or false. It can be passed to Stub.setDefaultImpl
     * so that unhandled calls get these empty results.
     */
    class Default implements IGearSeIfServiceSession {
        public IBinder asBinder() {
            return null;
        }

        public byte[] getAtr() throws RemoteException {
            return null;
        }

        public void close(GearSeIfError error) throws RemoteException {
        }

        public void closeChannels(GearSeIfError error) throws RemoteException {
        }

        public boolean isClosed() throws RemoteException {
            return false;
        }

        public IGearSeIfServiceChannel openBasicChannel(byte[] aid, byte p2, String pkgName, IGearSeIfServiceCallback callback, GearSeIfError error) throws RemoteException {
            return null;
        }

        public IGearSeIfServiceChannel openLogicalChannel(byte[] aid, byte p2, String pkgName, IGearSeIfServiceCallback callback, GearSeIfError error) throws RemoteException {
            return null;
        }
    }
}
