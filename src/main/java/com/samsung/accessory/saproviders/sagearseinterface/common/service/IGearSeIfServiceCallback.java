/*
 * Binder contract for a callback interface that declares no methods of its own. Stub answers only
 * the framework's descriptor query and passes every other code to Binder.onTransact. Proxy just
 * holds the remote binder. asInterface and the once-only static default implementation follow the
 * same pattern as the other service interfaces in this package.
 */
package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGearSeIfServiceCallback extends IInterface {
    public static abstract class Stub extends Binder implements IGearSeIfServiceCallback {
        private static final String DESCRIPTOR = "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceCallback";
        public Stub(){
            attachInterface(this,DESCRIPTOR);
        }
        /**
         * Returns null for a null binder, the local object for a same-process binder, and a Proxy
         * otherwise.
         */
        public static IGearSeIfServiceCallback asInterface(IBinder obj) {
            if(obj == null){
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            if(queryLocalInterface == null || !(queryLocalInterface instanceof IGearSeIfServiceCallback)){
                return new Proxy(obj);
            }
            return (IGearSeIfServiceCallback) queryLocalInterface;
        }
        @Override
        public IBinder asBinder() {
            return this;
        }
        /**
         * With no methods declared, INTERFACE_TRANSACTION is the only code handled here; all
         * others reach Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if(code == INTERFACE_TRANSACTION){
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements IGearSeIfServiceCallback{
            private IBinder mRemote;
            /**
             * Shared by all Proxy instances in the process; nothing in Proxy calls it, since there
             * are no methods to fall back on.
             */
            public static IGearSeIfServiceCallback sDefaultImpl;
            Proxy(IBinder remote){
                mRemote = remote;
            }
            public IBinder asBinder(){
                return mRemote;
            }
            public String getInterfaceDescriptor(){
                return DESCRIPTOR;
            }
        }
        /**
         * Can be set once. A second call throws, and a null impl returns false without being
         * stored.
         */
        public static boolean setDefaultImpl(IGearSeIfServiceCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IGearSeIfServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Empty implementation whose asBinder returns null, usable as a default.
     */
    class Default implements IGearSeIfServiceCallback {
        public IBinder asBinder() {
            return null;
        }
    }
}
