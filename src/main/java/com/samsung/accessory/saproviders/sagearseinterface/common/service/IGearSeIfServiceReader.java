/*
 * Binder contract for a reader object. It can report isSecureElementPresent, open a session
 * returned as another binder interface, and close its sessions. The session and close calls both
 * report status through a GearSeIfError out parameter. Stub decodes transaction codes and writes
 * replies, and Proxy writes the token, calls transact and reads the reply in the same order. A
 * once-only static default implementation answers Proxy calls when transact returns false.
 */
package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGearSeIfServiceReader extends IInterface {
    public boolean isSecureElementPresent() throws RemoteException;
    public IGearSeIfServiceSession openSession(GearSeIfError outError) throws RemoteException;
    public void closeSessions(GearSeIfError outError) throws RemoteException;
    public static abstract class Stub extends Binder implements IGearSeIfServiceReader {
        private static final String DESCRIPTOR = "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceReader";
        /**
         * These codes identify each method on the wire for Stub and Proxy alike; changing one
         * breaks calls between peers that disagree on it.
         */
        static final int TRANSACTION_isSecureElementPresent = 1;
        static final int TRANSACTION_openSession = 2;
        static final int TRANSACTION_closeSessions = 3;
        public Stub(){
            attachInterface(this,DESCRIPTOR);
        }
        public static IGearSeIfServiceReader asInterface(IBinder obj){
            if(obj == null){
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface and is wrapped in a Proxy; a
            // same-process one is returned as is.
            if(iInterface == null || !(iInterface instanceof IGearSeIfServiceReader)){
                return new Proxy(obj);
            }
            return (IGearSeIfServiceReader) iInterface;

        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before any token check; every other code must carry
            // the matching interface token.
            if(code == INTERFACE_TRANSACTION){
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch(code){
                case TRANSACTION_isSecureElementPresent:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isSecureElementPresent();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_openSession:{
                    data.enforceInterface(DESCRIPTOR);
                    // The reply is the no-exception header, the session binder (or null), the
                    // presence flag 1, and the error contents. Proxy.openSession reads in that
                    // order.
                    GearSeIfError gearSeIfError = new GearSeIfError();
                    IGearSeIfServiceSession _result = openSession(gearSeIfError);
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    reply.writeInt(1);
                    gearSeIfError.writeToParcel(reply,1);
                    return true;

                }
                case TRANSACTION_closeSessions:{
                    data.enforceInterface(DESCRIPTOR);
                    GearSeIfError gearSeIfError = new GearSeIfError();
                    closeSessions(gearSeIfError);
                    reply.writeNoException();
                    // closeSessions has no return value, so its reply holds only the header, the
                    // presence flag and the error contents.
                    reply.writeInt(1);
                    gearSeIfError.writeToParcel(reply,1);
                    return true;

                }
            }
            // Unknown codes are passed to Binder.onTransact, which returns false for codes it does
            // not handle.
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements IGearSeIfServiceReader{
            private IBinder mRemote;
            /**
             * Process-wide fallback shared by every reader Proxy, read through Stub.getDefaultImpl
             * when transact returns false.
             */
            public static IGearSeIfServiceReader sDefaultImpl;
            Proxy(IBinder remote){
                mRemote = remote;
            }
            public IBinder asBinder(){
                return mRemote;
            }
            public String getInterfaceDescriptor(){
                return DESCRIPTOR;
            }
            public boolean isSecureElementPresent() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isSecureElementPresent, data, reply, 0);
                    if (!_status && IGearSeIfServiceReader.Stub.getDefaultImpl() != null) {
                        return IGearSeIfServiceReader.Stub.getDefaultImpl().isSecureElementPresent();
                    }
                    reply.readException();
                    // The boolean arrives as an int; any non-zero value counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public IGearSeIfServiceSession openSession(com.samsung.accessory.saproviders.sagearseinterface.common.service.GearSeIfError outError) throws RemoteException{
                Parcel  data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_openSession,data,reply,0);
                    // Delegates to the default implementation only when the remote did not handle
                    // the code and a default has been set; otherwise the reply is read as usual.
                    if(!_status && IGearSeIfServiceReader.Stub.getDefaultImpl() != null){
                        return IGearSeIfServiceReader.Stub.getDefaultImpl().openSession(outError);
                    }
                    reply.readException();
                    // A null binder in the reply gives a null session, and the error, if flagged,
                    // is still read afterwards.
                    IGearSeIfServiceSession _result = IGearSeIfServiceSession.Stub.asInterface(reply.readStrongBinder());
                    // outError changes only when the flag is non-zero; otherwise it keeps the
                    // caller's values.
                    if(0 != reply.readInt()){
                        outError.readFromParcel(reply);
                    }
                    return _result;
                }finally{
                    reply.recycle();
                    data.recycle();
                }

            }
            public void closeSessions(com.samsung.accessory.saproviders.sagearseinterface.common.service.GearSeIfError outError) throws RemoteException{
                Parcel  data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_closeSessions,data,reply,0);
                    // With a default implementation set, that implementation fills outError itself
                    // and the reply parcel is not read.
                    if(!_status && IGearSeIfServiceReader.Stub.getDefaultImpl() != null){
                        IGearSeIfServiceReader.Stub.getDefaultImpl().closeSessions(outError);
                        return;
                    }
                    reply.readException();
                    if(0 != reply.readInt()){
                        outError.readFromParcel(reply);
                    }
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }
        }
        public static boolean setDefaultImpl(IGearSeIfServiceReader impl){
            // A second call throws even with the same impl; a null impl returns false and leaves
            // the slot empty.
            if(Proxy.sDefaultImpl != null){
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if(impl != null){
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static IGearSeIfServiceReader getDefaultImpl(){
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: no secure element, no session, closeSessions leaves outError
     * untouched, and asBinder returns null.
     */
    class Default implements IGearSeIfServiceReader {
        public boolean isSecureElementPresent() throws RemoteException {
            return false;
        }

        public IGearSeIfServiceSession openSession(GearSeIfError outError) throws RemoteException {
            return null;
        }

        public void closeSessions(GearSeIfError outError) throws RemoteException {

        }

        public IBinder asBinder() {
            return null;
        }
    }
}
