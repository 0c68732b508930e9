/*
 * Defines a binder interface of five calls that each return a boolean, together with the client
 * and server code that carries those calls between processes. A caller turns an IBinder into the
 * interface with Stub.asInterface. That gives back the Stub itself when the service lives in the
 * same process, and a Proxy otherwise. Proxy writes the interface token and the arguments into a
 * Parcel and transacts with a numeric code. Stub.onTransact checks the token, reads the arguments
 * in the same order, calls the concrete method, and writes back an exception header, the result as
 * an int and, for the two array calls, the array. Default answers false to everything.
 */
package com.samsung.android.gearoplugin.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPayEnablingService extends IInterface {
    boolean checkAppsVersion(String[] apps, IBundleResultListener listener) throws RemoteException;

    boolean checkGearEnabler(IBundleResultListener listener) throws RemoteException;

    boolean isUpdating() throws RemoteException;

    boolean setStatusListener(IResultListener listener) throws RemoteException;

    boolean updateApps(String[] apps, IResultListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements IPayEnablingService {
        /**
         * Written first in every request and checked by enforceInterface on receipt, so a Parcel
         * built for another interface is rejected; the same string is the key asInterface uses to
         * look for a local object.
         */
        private static final String DESCRIPTOR = "com.samsung.android.gearoplugin.service.IPayEnablingService";
        /**
         * Wire code of each method; the Proxy methods send these exact numbers and onTransact
         * dispatches on them, so both sides have to agree or a call lands on the wrong method.
         */
        static final int TRANSACTION_checkAppsVersion = 2;
        static final int TRANSACTION_checkGearEnabler = 1;
        static final int TRANSACTION_isUpdating = 5;
        static final int TRANSACTION_setStatusListener = 4;
        static final int TRANSACTION_updateApps = 3;

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * find it when the binder belongs to the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local match is returned as is, so its calls run directly
         * without any parceling; anything else, such as a binder from another process, is wrapped
         * in a new Proxy.
         */
        public static IPayEnablingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IPayEnablingService)) {
                return new Proxy(binder);
            }
            return (IPayEnablingService) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each branch must read in exactly the order the matching Proxy method wrote: token, then
         * the optional string array, then the listener binder. The reply is always
         * writeNoException followed by 1 or 0 for the boolean.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                boolean checkGearEnabler = checkGearEnabler(IBundleResultListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(checkGearEnabler ? 1 : 0);
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                String[] apps = data.createStringArray();
                boolean checkAppsVersion = checkAppsVersion(apps, IBundleResultListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(checkAppsVersion ? 1 : 0);
                // The array goes back after the call so that entries the service replaced in place
                // reach the caller; Proxy copies them into the caller's own array.
                reply.writeStringArray(apps);
                return true;
            } else if (code == 3) {
                data.enforceInterface(DESCRIPTOR);
                String[] apps = data.createStringArray();
                boolean updateApps = updateApps(apps, IResultListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(updateApps ? 1 : 0);
                reply.writeStringArray(apps);
                return true;
            } else if (code == 4) {
                data.enforceInterface(DESCRIPTOR);
                boolean statusListener = setStatusListener(IResultListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(statusListener ? 1 : 0);
                return true;
            } else if (code == 5) {
                data.enforceInterface(DESCRIPTOR);
                boolean isUpdating = isUpdating();
                reply.writeNoException();
                reply.writeInt(isUpdating ? 1 : 0);
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IPayEnablingService {
            /**
             * One fallback shared by every Proxy, used only when the remote reports that it did
             * not handle a transaction.
             */
            public static IPayEnablingService sDefaultImpl;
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

            public boolean checkGearEnabler(IBundleResultListener listener) throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is sent over the wire as a null binder.
                    IBinder binder = null;
                    if (listener != null) {
                        binder = listener.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    // transact returns false when the remote did not handle the code; only then,
                    // and only if a default implementation was set, does the call go to that
                    // implementation instead of reading the reply. readException rethrows here an
                    // exception the service reported.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        } else {
                            result = false;
                        }
                        return result;
                    }
                    boolean checkGearEnabler = Stub.getDefaultImpl().checkGearEnabler(listener);
                    return checkGearEnabler;
                } finally {
                    // Both Parcels go back to the pool on every path, including returns through
                    // the default implementation and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean checkAppsVersion(String[] apps, IBundleResultListener listener) throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStringArray(apps);
                    IBinder binder = null;
                    if (listener != null) {
                        binder = listener.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        } else {
                            result = false;
                        }
                        // Overwrites the entries of the caller's apps array with the array the
                        // service sent back; readStringArray expects the same length as the array
                        // passed in and throws otherwise.
                        reply.readStringArray(apps);
                        return result;
                    }
                    boolean checkAppsVersion = Stub.getDefaultImpl().checkAppsVersion(apps, listener);
                    return checkAppsVersion;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean updateApps(String[] apps, IResultListener listener) throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStringArray(apps);
                    IBinder binder = null;
                    if (listener != null) {
                        binder = listener.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        } else {
                            result = false;
                        }
                        reply.readStringArray(apps);
                        return result;
                    }
                    boolean updateApps = Stub.getDefaultImpl().updateApps(apps, listener);
                    return updateApps;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean setStatusListener(IResultListener listener) throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    IBinder binder = null;
                    if (listener != null) {
                        binder = listener.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    if (this.mRemote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        } else {
                            result = false;
                        }
                        return result;
                    }
                    boolean statusListener = Stub.getDefaultImpl().setStatusListener(listener);
                    return statusListener;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isUpdating() throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        } else {
                            result = false;
                        }
                        return result;
                    }
                    boolean isUpdating = Stub.getDefaultImpl().isUpdating();
                    return isUpdating;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Only the first non-null implementation is taken. A null argument or any later call
         * returns false and leaves the stored one unchanged, so the fallback cannot be swapped
         * once set.
         */
        public static boolean setDefaultImpl(IPayEnablingService impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IPayEnablingService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Every method answers false and asBinder gives null, so an instance has no binder of its own;
     * it can be handed to setDefaultImpl as a fallback that reports failure for each call.
     */
    public static class Default implements IPayEnablingService {
        public IBinder asBinder() {
            return null;
        }

        public boolean checkAppsVersion(String[] apps, IBundleResultListener listener) throws RemoteException {
            return false;
        }

        public boolean checkGearEnabler(IBundleResultListener listener) throws RemoteException {
            return false;
        }

        public boolean isUpdating() throws RemoteException {
            return false;
        }

        public boolean setStatusListener(IResultListener listener) throws RemoteException {
            return false;
        }

        public boolean updateApps(String[] apps, IResultListener listener) throws RemoteException {
            return false;
        }
    }
}
