/*
 * Defines a one-way binder callback that delivers three ints to another process. Senders get an
 * ISnsRemoteServiceCallback from Stub.asInterface: a Proxy for remote binders, or the Stub itself
 * when the binder is local. The Proxy marshals the ints and sends transaction code 1. The
 * receiving Stub verifies the interface token, unmarshals them and dispatches to onResponse. Proxy
 * falls back to one static default implementation when transact reports failure.
 */
package com.android.mms.transaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISnsRemoteServiceCallback extends IInterface {
   void onResponse(int what, int arg1, int arg2) throws RemoteException;

   public abstract static class Stub extends Binder implements ISnsRemoteServiceCallback {
      private static final String DESCRIPTOR = "com.android.mms.transaction.ISnsRemoteServiceCallback";
      static final int TRANSACTION_onResponse = 1;

      /**
       * Registering under the descriptor is what makes asInterface return this object, not a
       * Proxy, for same-process callers.
       */
      public Stub() {
         this.attachInterface(this, "com.android.mms.transaction.ISnsRemoteServiceCallback");
      }

      /**
       * Returns null for a null binder. The instanceof check guards against a local interface
       * registered under this descriptor that is of another type.
       */
      public static ISnsRemoteServiceCallback asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.android.mms.transaction.ISnsRemoteServiceCallback");
            return localInterface != null && localInterface instanceof ISnsRemoteServiceCallback?(ISnsRemoteServiceCallback)localInterface:new Proxy(binder);
         }
      }

      public static ISnsRemoteServiceCallback getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      /**
       * Only the first non-null impl is stored. Null returns false and changes nothing; a second
       * call after one is set throws IllegalStateException.
       */
      public static boolean setDefaultImpl(ISnsRemoteServiceCallback impl) {
         if(Proxy.sDefaultImpl == null) {
            if(impl != null) {
               Proxy.sDefaultImpl = impl;
               return true;
            }
         } else {
            throw new IllegalStateException("setDefaultImpl() called twice");
         }

         return false;
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * INTERFACE_TRANSACTION is answered with the descriptor string; unknown codes go to the
       * Binder superclass.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         if(code != TRANSACTION_onResponse) {
            if(code != IBinder.INTERFACE_TRANSACTION) {
               return super.onTransact(code, data, reply, flags);
            } else {
               reply.writeString("com.android.mms.transaction.ISnsRemoteServiceCallback");
               return true;
            }
         } else {
            // enforceInterface fails the call when the token written by the sender does not match
            // this descriptor.
            data.enforceInterface("com.android.mms.transaction.ISnsRemoteServiceCallback");
            this.onResponse(data.readInt(), data.readInt(), data.readInt());
            return true;
         }
      }

      /**
       * The remote binder it holds is returned by asBinder, so a Proxy is never treated as local.
       */
      private static class Proxy implements ISnsRemoteServiceCallback {
         public static ISnsRemoteServiceCallback sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.android.mms.transaction.ISnsRemoteServiceCallback";
         }

         public void onResponse(int what, int arg1, int arg2) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.android.mms.transaction.ISnsRemoteServiceCallback");
               data.writeInt(what);
               data.writeInt(arg1);
               data.writeInt(arg2);
               // FLAG_ONEWAY: no reply parcel is given and the caller does not block. The
               // default is used only when transact returns false.
               if(!this.mRemote.transact(Stub.TRANSACTION_onResponse, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onResponse(what, arg1, arg2);
               }
            } finally {
               // The parcel is recycled on every path, including when transact throws.
               data.recycle();
            }

         }
      }
   }

   /**
    * A no-op implementation; asBinder returns null because it has no binder of its own.
    */
   public static class Default implements ISnsRemoteServiceCallback {
      public IBinder asBinder() {
         return null;
      }

      public void onResponse(int what, int arg1, int arg2) throws RemoteException {
      }
   }
}
