package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of a channel that a session opened to the secure element. Sessions hand it
 * out as a binder; the caller turns it back into the interface with Stub.asInterface.
 */
public interface IGearSeIfServiceChannel extends IInterface {

    abstract class Stub extends Binder implements IGearSeIfServiceChannel {
        private static final String DESCRIPTOR =
                "com.samsung.accessory.saproviders.sagearseinterface.common.service.IGearSeIfServiceChannel";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGearSeIfServiceChannel asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGearSeIfServiceChannel) {
                return (IGearSeIfServiceChannel) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IGearSeIfServiceChannel {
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
