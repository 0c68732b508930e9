/*
 * Stand-in for the binder interface of the phone maker's call provider app (not in this tree):
 * the callback through which it reports the result of a call forwarding request. Local (in-process)
 * binders only.
 */
package com.samsung.accessory.callprovider;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICallForwardingCallbackInterface extends IInterface {

    void result(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements ICallForwardingCallbackInterface {
        private static final String DESCRIPTOR = "com.samsung.accessory.callprovider.ICallForwardingCallbackInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallForwardingCallbackInterface asInterface(IBinder obj) {
            return obj == null ? null : (ICallForwardingCallbackInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
