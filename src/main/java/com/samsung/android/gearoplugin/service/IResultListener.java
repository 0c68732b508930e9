package com.samsung.android.gearoplugin.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback handed to IPayEnablingService; a remote one is wrapped by Stub.asInterface.
 */
public interface IResultListener extends IInterface {

    public static abstract class Stub extends Binder implements IResultListener {
        private static final String DESCRIPTOR = "com.samsung.android.gearoplugin.service.IResultListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IResultListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IResultListener) {
                return (IResultListener) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IResultListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
