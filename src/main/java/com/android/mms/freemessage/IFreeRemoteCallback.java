/*
 * Sends a callback of three ints (what, arg1, arg2) across processes over binder, one-way.
 * Stub.asInterface gives callers either the local Stub object or a Proxy, which writes the ints
 * into a Parcel under transaction code 1. Stub.onTransact reads them back in the same order and
 * calls the subclass's onResponse. A fallback set once through setDefaultImpl is shared by all
 * proxies.
 */
package com.android.mms.freemessage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFreeRemoteCallback extends IInterface {
   void onResponse(int what, int arg1, int arg2) throws RemoteException;

   public abstract static class Stub extends Binder implements IFreeRemoteCallback {
      private static final String DESCRIPTOR = "com.android.mms.freemessage.IFreeRemoteCallback";
      static final int TRANSACTION_onResponse = 1;

      /**
       * Attaching itself under the descriptor lets queryLocalInterface on this binder return the
       * Stub directly, so same-process callers skip parceling.
       */
      public Stub() {
         this.attachInterface(this, "com.android.mms.freemessage.IFreeRemoteCallback");
      }

      /**
       * A null binder yields null; a binder from this process yields the implementing object
       * itself; any other binder is wrapped in a new Proxy.
       */
      public static IFreeRemoteCallback asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.android.mms.freemessage.IFreeRemoteCallback");
            return localInterface != null && localInterface instanceof IFreeRemoteCallback?(IFreeRemoteCallback)localInterface:new Proxy(binder);
         }
      }

      public static IFreeRemoteCallback getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      /**
       * Returns false for a null impl and leaves the fallback unset; once one is set, any further
       * call throws, even with null.
       */
      public static boolean setDefaultImpl(IFreeRemoteCallback impl) {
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
       * Codes other than onResponse and INTERFACE_TRANSACTION fall through to Binder.onTransact,
       * which decides the result.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         if(code != TRANSACTION_onResponse) {
            if(code != IBinder.INTERFACE_TRANSACTION) {
               return super.onTransact(code, data, reply, flags);
            } else {
               reply.writeString("com.android.mms.freemessage.IFreeRemoteCallback");
               return true;
            }
         } else {
            data.enforceInterface("com.android.mms.freemessage.IFreeRemoteCallback");
            // Java evaluates arguments left to right, so the three reads match the write order
            // what, arg1, arg2 in Proxy.onResponse.
            this.onResponse(data.readInt(), data.readInt(), data.readInt());
            return true;
         }
      }

      private static class Proxy implements IFreeRemoteCallback {
         public static IFreeRemoteCallback sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.android.mms.freemessage.IFreeRemoteCallback";
         }

         public void onResponse(int what, int arg1, int arg2) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.android.mms.freemessage.IFreeRemoteCallback");
               data.writeInt(what);
               data.writeInt(arg1);
               data.writeInt(arg2);
               // FLAG_ONEWAY: the reply parcel is null and the caller does
               // not wait. The default runs only if transact returns false.
               if(!this.mRemote.transact(Stub.TRANSACTION_onResponse, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onResponse(what, arg1, arg2);
               }
            } finally {
               // Returning the parcel in finally keeps the pool intact even when transact throws
               // RemoteException.
               data.recycle();
            }

         }
      }
   }

   /**
    * Does nothing on onResponse and has no binder, so asBinder returns null.
    */
   public static class Default implements IFreeRemoteCallback {
      public IBinder asBinder() {
         return null;
      }

      public void onResponse(int what, int arg1, int arg2) throws RemoteException {
      }
   }
}
