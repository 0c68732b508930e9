// Stand-in for the retail-mode app's binder contract with PMRetailModeService (its AIDL is not
// in the tree): only the members the project's code implements. In-process binders only.
package com.samsung.gearplugin.retailmode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRetailModeApi extends IInterface {

    void InstallRetailMode(String deviceID, String appid) throws RemoteException;

    String getRetailModeVersion(String appid) throws RemoteException;

    String getRegisteredDeviceList() throws RemoteException;

    String getConnectedDeviceInfo() throws RemoteException;

    abstract class Stub extends Binder implements IRetailModeApi {
        private static final String DESCRIPTOR = "com.samsung.gearplugin.retailmode.IRetailModeApi";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRetailModeApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return (local instanceof IRetailModeApi) ? (IRetailModeApi) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
