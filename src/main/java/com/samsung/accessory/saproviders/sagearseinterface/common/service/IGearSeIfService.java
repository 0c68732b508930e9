/*
 * Defines the Binder contract for a service that lists readers, returns a reader by name, reports
 * and requests the SAP connection, registers a connection callback and checks compatibility. Stub
 * is the receiving side: onTransact maps each transaction code to the matching abstract method and
 * writes the result into the reply. Proxy is the calling side: it writes the interface token and
 * arguments, calls transact, and reads the reply fields in exactly the order Stub wrote them.
 * asInterface returns the local object when the binder lives in the same process and wraps it in a
 * Proxy otherwise. A process-wide default implementation, settable once, answers Proxy calls
 * whenever transact returns false.
 */
package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGearSeIfService extends IInterface {
    public String[] getReaders() throws RemoteException;
    /**
     * outError is an out parameter; across processes the service's error state is copied back into
     * the caller's object after the call.
     */
    public IGearSeIfServiceReader getReader(String readerName,GearSeIfError outError) throws RemoteException;
    public boolean isSapConnected() throws RemoteException;
    public boolean registerCallback(ISapConnectionCallback callback) throws RemoteException;
    public void connectSap() throws RemoteException;
    public boolean isCompatible(int compat, GearSeIfError outError) throws RemoteException;

    public static abstract class Stub extends Binder implements IGearSeIfService {
        /**
         * Both sides must use the same descriptor. Proxy writes it as the interface token, and
         * enforceInterface on the Stub side rejects a parcel that carries a different one.
         */
        private static final String DESCRIPTOR = "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfService";
        /**
         * These codes are the wire identity of each method for Stub and Proxy alike. Renumbering
         * them breaks calls between peers that use the old numbers.
         */
        static final int TRANSACTION_getReaders = 1;
        static final int TRANSACTION_getReader = 2;
        static final int TRANSACTION_isSapConnected = 3;
        static final int TRANSACTION_registerCallback = 4;
        static final int TRANSACTION_connectSap = 5;
        static final int TRANSACTION_isCompatible = 6;

        public Stub(){
            // Registering the descriptor lets queryLocalInterface return this object directly to
            // callers in the same process, so they skip parceling.
            attachInterface(this,DESCRIPTOR);
        }
        public static IGearSeIfService asInterface(IBinder obj){
            // A null binder yields a null interface rather than a Proxy around nothing.
            if(obj == null){
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so calls to it must be
            // marshalled through a Proxy.
            if(queryLocalInterface == null || !(queryLocalInterface instanceof IGearSeIfService)){
                return new Proxy(obj);
            }
            return (IGearSeIfService) queryLocalInterface;
        }
        @Override
        public IBinder asBinder() {
            return this;
        }
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query. It is answered with the
            // descriptor before any enforceInterface check.
            if(code == INTERFACE_TRANSACTION){
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch(code){
                case TRANSACTION_getReaders: {
                    // enforceInterface consumes the token written by writeInterfaceToken and
                    // throws a SecurityException if it does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String[] _result = getReaders();
                    reply.writeNoException();
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_getReader: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // A fresh error object is passed to the implementation as an out parameter.
                    // The reply is then laid out as the no-exception header, the reader binder (or
                    // null), the presence flag 1, and the error's contents; Proxy.getReader reads
                    // them in that order.
                    GearSeIfError gearSeIfError = new GearSeIfError();
                    IGearSeIfServiceReader _result = getReader(_arg0,gearSeIfError);
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    // The 1 marks the error as present; the writeToParcel flag 1 is
                    // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                    reply.writeInt(1);
                    gearSeIfError.writeToParcel(reply,1);
                    return true;
                }
                case TRANSACTION_isSapConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isSapConnected();
                    reply.writeNoException();
                    // Booleans cross the binder as ints, 1 for true and 0 for false; the Proxy
                    // treats any non-zero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder and is turned back into an interface; a
                    // null binder gives a null callback.
                    ISapConnectionCallback _arg0 = ISapConnectionCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = registerCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_connectSap: {
                    data.enforceInterface(DESCRIPTOR);
                    connectSap();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isCompatible: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    GearSeIfError gearSeIfError = new GearSeIfError();
                    boolean _result = isCompatible(_arg0,gearSeIfError);
                    reply.writeNoException();
                    // The reply order is result int, then presence flag, then error contents.
                    // Proxy.isCompatible relies on reading the result first.
                    reply.writeInt(_result ? 1 : 0);
                    reply.writeInt(1);
                    gearSeIfError.writeToParcel(reply,1);
                    return true;
                }
            }
            // Codes not listed here fall through to Binder.onTransact, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements IGearSeIfService{
            private IBinder mRemote;
            /**
             * Static, so every Proxy of this interface in the process shares one fallback, set
             * through Stub.setDefaultImpl.
             */
            public static IGearSeIfService sDefaultImpl;
            Proxy(IBinder remote){
                mRemote = remote;
            }
            public IBinder asBinder(){
                return mRemote;
            }
            public String getInterfaceDescriptor(){
                return DESCRIPTOR;
            }
            public String[] getReaders() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a synchronous call that blocks until the reply parcel is
                    // filled.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getReaders, data, reply, 0);
                    // A false return from transact means the remote side did not handle the code.
                    // If a default implementation is set, its answer is used instead of reading
                    // the reply; otherwise reading continues as normal.
                    if (!_status && IGearSeIfService.Stub.getDefaultImpl() != null) {
                        return IGearSeIfService.Stub.getDefaultImpl().getReaders();
                    }
                    // readException rethrows, in this process, an exception the remote
                    // implementation reported through the reply header.
                    reply.readException();
                    String[] _result = reply.createStringArray();
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public IGearSeIfServiceReader getReader(java.lang.String readerName,com.samsung.accessory.saproviders.sagearseinterface.common.service.GearSeIfError outError) throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(readerName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getReader, data, reply, 0);
                    if (!_status && IGearSeIfService.Stub.getDefaultImpl() != null) {
                        return IGearSeIfService.Stub.getDefaultImpl().getReader(readerName,outError);
                    }
                    reply.readException();
                    IGearSeIfServiceReader _result = IGearSeIfServiceReader.Stub.asInterface(reply.readStrongBinder());
                    // outError is only overwritten when the flag is non-zero; otherwise it keeps
                    // whatever values the caller put in it.
                    if(0 != reply.readInt()){
                        outError.readFromParcel(reply);
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isSapConnected() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isSapConnected, data, reply, 0);
                    if (!_status && IGearSeIfService.Stub.getDefaultImpl() != null) {
                        return IGearSeIfService.Stub.getDefaultImpl().isSapConnected();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public boolean registerCallback(com.samsung.accessory.saproviders.sagearseinterface.common.service.ISapConnectionCallback callback) throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub side turns back
                    // into a null callback.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    if (!_status && IGearSeIfService.Stub.getDefaultImpl() != null) {
                        return IGearSeIfService.Stub.getDefaultImpl().registerCallback(callback);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void connectSap() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_connectSap, data, reply, 0);
                    if (!_status && IGearSeIfService.Stub.getDefaultImpl() != null) {
                        IGearSeIfService.Stub.getDefaultImpl().connectSap();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isCompatible(int compat,com.samsung.accessory.saproviders.sagearseinterface.common.service.GearSeIfError outError) throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(compat);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isCompatible, data, reply, 0);
                    if (!_status && IGearSeIfService.Stub.getDefaultImpl() != null) {
                        return IGearSeIfService.Stub.getDefaultImpl().isCompatible(compat,outError);
                    }
                    reply.readException();
                    // The result must be read before the flag and error because Stub writes them
                    // in that order; swapping the reads would mix up the fields.
                    boolean _result = 0 != reply.readInt();
                    if(0 != reply.readInt()){
                        outError.readFromParcel(reply);
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
        public static boolean setDefaultImpl(IGearSeIfService impl) {
            // A second call throws even when the same implementation is passed. A null impl leaves
            // the slot empty and returns false.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IGearSeIfService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * A no-op implementation that answers every method with null, false or nothing. It can be
     * installed with setDefaultImpl as the fallback.
     */
    class Default implements IGearSeIfService {
        public String[] getReaders() throws RemoteException {
            return null;
        }
        public IGearSeIfServiceReader getReader(String readerName, GearSeIfError outError) throws RemoteException {
            return null;
        }

        public boolean isSapConnected() throws RemoteException {
            return false;
        }

        public boolean registerCallback(ISapConnectionCallback callback) throws RemoteException {
            return false;
        }

        public void connectSap() throws RemoteException {
        }
        public boolean isCompatible(int compat,GearSeIfError outError) throws RemoteException{
            return false;
        }
        public IBinder asBinder() {
            return null;
        }
    }
}
