/*
 * Stand-in for the binder interface of the phone maker's call provider app (not in this tree),
 * which reads and sets the call forwarding of a SIM and answers through
 * ICallForwardingCallbackInterface. Local (in-process) binders only: a test binds a service that
 * returns an implementation of Stub.
 */
package com.samsung.accessory.callprovider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICallForwardingInterface extends IInterface {

    void setCallForwardingNumber(ICallForwardingCallbackInterface callback, String phone, int sim) throws RemoteException;

    void setCallForwardingNumberWithReason(ICallForwardingCallbackInterface callback, String phone, int reason, int sim)
            throws RemoteException;

    void getCallForwardingNumber(ICallForwardingCallbackInterface callback, int sim) throws RemoteException;

    void getCallForwardingNumberWithReason(ICallForwardingCallbackInterface callback, int reason, int sim)
            throws RemoteException;

    void setCallForwardingNumberUSSD(ICallForwardingCallbackInterface callback, String ussd) throws RemoteException;

    abstract class Stub extends Binder implements ICallForwardingInterface {
        private static final String DESCRIPTOR = "com.samsung.accessory.callprovider.ICallForwardingInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallForwardingInterface asInterface(IBinder obj) {
            return obj == null ? null : (ICallForwardingInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
