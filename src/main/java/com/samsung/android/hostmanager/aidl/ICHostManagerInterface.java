package com.samsung.android.hostmanager.aidl;

import android.os.RemoteException;
import java.util.List;

/**
 * Binder contract of the host-manager service for the providers and the payment and eSIM apps.
 * The Proxy writes each call's values in the order that onTransact reads them.
 */
public interface ICHostManagerInterface extends android.os.IInterface {
        DeviceInfo getHostStatus() throws RemoteException;

        DeviceInfo getWearableStatus(String deviceId) throws RemoteException;

        int getConnectedType(String btaddress) throws RemoteException;

        List<String> getConnectedWearableDeviceID() throws RemoteException;

        String getPackageName(String deviceId, int id) throws RemoteException;

        String getPreferenceWithFilename(String deviceId, String filename, String key) throws RemoteException;

        boolean getShowWhileWearingGear(String deviceId) throws RemoteException;

        boolean isGearInitialed(String deviceId) throws RemoteException;

        boolean isUltraPowerSavingMode(String deviceId) throws RemoteException;

        String getWatchOneNumberSupportValue() throws RemoteException;

        void isOneNumberServiceActivated() throws RemoteException;

        void requestCheckServiceStatus(String deviceId, String type, String secondaryICCID) throws RemoteException;

        void requestSubscription(String deviceId) throws RemoteException;

        void requestChangeSubscription(String deviceId, int manageSubscriptionType) throws RemoteException;

        void requestCancelSubscription() throws RemoteException;

        void requestCheckEligibilityDaily() throws RemoteException;

        void requestCheckEligibleOnly() throws RemoteException;

        void sendCheckServiceStatusToApp(CheckServiceStatusResponse response) throws RemoteException;

        void eSIMTestFeature_GetOperatorInfo() throws RemoteException;

        void unRegisterListenerEsim(String listenerHash) throws RemoteException;

        void registerListenerEsim(String listenerHash, ICHostManagerListener listener) throws RemoteException;

        void getIsSimChanged() throws RemoteException;

        boolean isOperatorInfoAvailable() throws RemoteException;

        void requestCancelBypassMode() throws RemoteException;

        void updateSIMChangeValueToPreference(boolean simChanged) throws RemoteException;

        void updateImsiValueToPreference() throws RemoteException;

        void sendRefreshPushTokenResponseToApp(RefreshPushTokenResponse response) throws RemoteException;

        void sendCheckEligibleOnlyToApp(CheckEligibleOnlyResponse response) throws RemoteException;

        void sendChangeSubscriptionToApp(ChangeSubscriptionResponse response) throws RemoteException;

        void sendCheckServiceStatusForPolling(CheckServiceStatusResponse response) throws RemoteException;

        void setPhoneScenarioType(int phoneScenarioType) throws RemoteException;

        void eSIMlogging(String type, String tag, String msg) throws RemoteException;

        boolean getEsimManagerConnected() throws RemoteException;

        void requestOperatorInfo(String deviceId) throws RemoteException;

        void sendOperatorInfoToAppForTest(GetOperatorInfoResponse response) throws RemoteException;

        void sendOperatorInfoToApp(SetOperatorInfoResponse response) throws RemoteException;

        void sendStartSubscriptionToApp(StartSubscriptionResponse response) throws RemoteException;

        void sendEsimDataToApp(int messageID) throws RemoteException;

        void cancelFileonSending(int mRequestId, String mDeviceId) throws RemoteException;

        void connectMarket() throws RemoteException;

        void sendCompanionAppInfoToWearable(String destinationPeerAgent, String splitPackageName, String appName, String appId, String md5sum, String splitMd5sum, boolean isInstalled) throws RemoteException;

        void requestOpenIDAuth(String deviceId, String action, String authCode, String acToken, String openIDState, String redirectURL) throws RemoteException;

        void requestSMSOTPAuth(String deviceId, String action, String msisdn, String verificationCode) throws RemoteException;

        void requestIPAuth(String deviceId, String action) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements ICHostManagerInterface {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface on
         * the receiving side.
         */
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.ICHostManagerInterface";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a ICHostManagerInterface interface, generating a proxy if needed.
         * A binder of this process comes back as the object itself.
         */
        public static ICHostManagerInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICHostManagerInterface))) {
                return ((ICHostManagerInterface) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getHostStatus: {
                    data.enforceInterface(descriptor);
                    DeviceInfo _result = this.getHostStatus();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getWearableStatus: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    DeviceInfo _result = this.getWearableStatus(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getConnectedType: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _result = this.getConnectedType(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getConnectedWearableDeviceID: {
                    data.enforceInterface(descriptor);
                    List<String> _result = this.getConnectedWearableDeviceID();
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                case TRANSACTION_getPackageName: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _result = this.getPackageName(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPreferenceWithFilename: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _result = this.getPreferenceWithFilename(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getShowWhileWearingGear: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.getShowWhileWearingGear(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isGearInitialed: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.isGearInitialed(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isUltraPowerSavingMode: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    boolean _result = this.isUltraPowerSavingMode(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWatchOneNumberSupportValue: {
                    data.enforceInterface(descriptor);
                    String _result = this.getWatchOneNumberSupportValue();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isOneNumberServiceActivated: {
                    data.enforceInterface(descriptor);
                    this.isOneNumberServiceActivated();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestCheckServiceStatus: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.requestCheckServiceStatus(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestSubscription: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.requestSubscription(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestChangeSubscription: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.requestChangeSubscription(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestCancelSubscription: {
                    data.enforceInterface(descriptor);
                    this.requestCancelSubscription();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestCheckEligibilityDaily: {
                    data.enforceInterface(descriptor);
                    this.requestCheckEligibilityDaily();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestCheckEligibleOnly: {
                    data.enforceInterface(descriptor);
                    this.requestCheckEligibleOnly();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCheckServiceStatusToApp: {
                    data.enforceInterface(descriptor);
                    CheckServiceStatusResponse _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = CheckServiceStatusResponse.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.sendCheckServiceStatusToApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_eSIMTestFeature_GetOperatorInfo: {
                    data.enforceInterface(descriptor);
                    this.eSIMTestFeature_GetOperatorInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterListenerEsim: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.unRegisterListenerEsim(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerListenerEsim: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ICHostManagerListener _arg1 = ICHostManagerListener.Stub.asInterface(data.readStrongBinder());
                    this.registerListenerEsim(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getIsSimChanged: {
                    data.enforceInterface(descriptor);
                    this.getIsSimChanged();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isOperatorInfoAvailable: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isOperatorInfoAvailable();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_requestCancelBypassMode: {
                    data.enforceInterface(descriptor);
                    this.requestCancelBypassMode();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateSIMChangeValueToPreference: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.updateSIMChangeValueToPreference(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateImsiValueToPreference: {
                    data.enforceInterface(descriptor);
                    this.updateImsiValueToPreference();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendRefreshPushTokenResponseToApp: {
                    data.enforceInterface(descriptor);
                    RefreshPushTokenResponse _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = RefreshPushTokenResponse.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.sendRefreshPushTokenResponseToApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCheckEligibleOnlyToApp: {
                    data.enforceInterface(descriptor);
                    CheckEligibleOnlyResponse _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = CheckEligibleOnlyResponse.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.sendCheckEligibleOnlyToApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendChangeSubscriptionToApp: {
                    data.enforceInterface(descriptor);
                    ChangeSubscriptionResponse _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = ChangeSubscriptionResponse.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.sendChangeSubscriptionToApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCheckServiceStatusForPolling: {
                    data.enforceInterface(descriptor);
                    CheckServiceStatusResponse _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = CheckServiceStatusResponse.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.sendCheckServiceStatusForPolling(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPhoneScenarioType: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    this.setPhoneScenarioType(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_eSIMlogging: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.eSIMlogging(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getEsimManagerConnected: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.getEsimManagerConnected();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_requestOperatorInfo: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.requestOperatorInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendOperatorInfoToAppForTest: {
                    data.enforceInterface(descriptor);
                    GetOperatorInfoResponse _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = GetOperatorInfoResponse.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.sendOperatorInfoToAppForTest(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendOperatorInfoToApp: {
                    data.enforceInterface(descriptor);
                    SetOperatorInfoResponse _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SetOperatorInfoResponse.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.sendOperatorInfoToApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendStartSubscriptionToApp: {
                    data.enforceInterface(descriptor);
                    StartSubscriptionResponse _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = StartSubscriptionResponse.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.sendStartSubscriptionToApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendEsimDataToApp: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    this.sendEsimDataToApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelFileonSending: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.cancelFileonSending(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connectMarket: {
                    data.enforceInterface(descriptor);
                    this.connectMarket();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCompanionAppInfoToWearable: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    boolean _arg6 = (0 != data.readInt());
                    this.sendCompanionAppInfoToWearable(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestOpenIDAuth: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    this.requestOpenIDAuth(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestSMSOTPAuth: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    this.requestSMSOTPAuth(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestIPAuth: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.requestIPAuth(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: each call is written to a parcel in the order that onTransact reads it,
         * sent with transact, and its reply decoded.
         */
        private static class Proxy implements ICHostManagerInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public DeviceInfo getHostStatus() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                DeviceInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getHostStatus, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = DeviceInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public DeviceInfo getWearableStatus(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                DeviceInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getWearableStatus, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = DeviceInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getConnectedType(String btaddress) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(btaddress);
                    mRemote.transact(Stub.TRANSACTION_getConnectedType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<String> getConnectedWearableDeviceID() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<String> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getConnectedWearableDeviceID, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getPackageName(String deviceId, int id) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_getPackageName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getPreferenceWithFilename(String deviceId, String filename, String key) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(filename);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_getPreferenceWithFilename, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getShowWhileWearingGear(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getShowWhileWearingGear, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isGearInitialed(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_isGearInitialed, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isUltraPowerSavingMode(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_isUltraPowerSavingMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getWatchOneNumberSupportValue() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWatchOneNumberSupportValue, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void isOneNumberServiceActivated() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isOneNumberServiceActivated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestCheckServiceStatus(String deviceId, String type, String secondaryICCID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(type);
                    _data.writeString(secondaryICCID);
                    mRemote.transact(Stub.TRANSACTION_requestCheckServiceStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestSubscription(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_requestSubscription, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestChangeSubscription(String deviceId, int manageSubscriptionType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(manageSubscriptionType);
                    mRemote.transact(Stub.TRANSACTION_requestChangeSubscription, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestCancelSubscription() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_requestCancelSubscription, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestCheckEligibilityDaily() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_requestCheckEligibilityDaily, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestCheckEligibleOnly() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_requestCheckEligibleOnly, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendCheckServiceStatusToApp(CheckServiceStatusResponse response) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((response != null)) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendCheckServiceStatusToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void eSIMTestFeature_GetOperatorInfo() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_eSIMTestFeature_GetOperatorInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unRegisterListenerEsim(String listenerHash) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(listenerHash);
                    mRemote.transact(Stub.TRANSACTION_unRegisterListenerEsim, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerListenerEsim(String listenerHash, ICHostManagerListener listener) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(listenerHash);
                    _data.writeStrongBinder(((listener != null)) ? (listener.asBinder()) : (null));
                    mRemote.transact(Stub.TRANSACTION_registerListenerEsim, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getIsSimChanged() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getIsSimChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isOperatorInfoAvailable() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isOperatorInfoAvailable, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void requestCancelBypassMode() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_requestCancelBypassMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateSIMChangeValueToPreference(boolean simChanged) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(simChanged ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_updateSIMChangeValueToPreference, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateImsiValueToPreference() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_updateImsiValueToPreference, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendRefreshPushTokenResponseToApp(RefreshPushTokenResponse response) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((response != null)) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendRefreshPushTokenResponseToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendCheckEligibleOnlyToApp(CheckEligibleOnlyResponse response) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((response != null)) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendCheckEligibleOnlyToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendChangeSubscriptionToApp(ChangeSubscriptionResponse response) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((response != null)) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendChangeSubscriptionToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendCheckServiceStatusForPolling(CheckServiceStatusResponse response) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((response != null)) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendCheckServiceStatusForPolling, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPhoneScenarioType(int phoneScenarioType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(phoneScenarioType);
                    mRemote.transact(Stub.TRANSACTION_setPhoneScenarioType, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void eSIMlogging(String type, String tag, String msg) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(tag);
                    _data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_eSIMlogging, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getEsimManagerConnected() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getEsimManagerConnected, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void requestOperatorInfo(String deviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_requestOperatorInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendOperatorInfoToAppForTest(GetOperatorInfoResponse response) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((response != null)) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendOperatorInfoToAppForTest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendOperatorInfoToApp(SetOperatorInfoResponse response) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((response != null)) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendOperatorInfoToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendStartSubscriptionToApp(StartSubscriptionResponse response) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((response != null)) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendStartSubscriptionToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendEsimDataToApp(int messageID) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(messageID);
                    mRemote.transact(Stub.TRANSACTION_sendEsimDataToApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelFileonSending(int mRequestId, String mDeviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mRequestId);
                    _data.writeString(mDeviceId);
                    mRemote.transact(Stub.TRANSACTION_cancelFileonSending, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connectMarket() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_connectMarket, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendCompanionAppInfoToWearable(String destinationPeerAgent, String splitPackageName, String appName, String appId, String md5sum, String splitMd5sum, boolean isInstalled) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(destinationPeerAgent);
                    _data.writeString(splitPackageName);
                    _data.writeString(appName);
                    _data.writeString(appId);
                    _data.writeString(md5sum);
                    _data.writeString(splitMd5sum);
                    _data.writeInt(isInstalled ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_sendCompanionAppInfoToWearable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestOpenIDAuth(String deviceId, String action, String authCode, String acToken, String openIDState, String redirectURL) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(action);
                    _data.writeString(authCode);
                    _data.writeString(acToken);
                    _data.writeString(openIDState);
                    _data.writeString(redirectURL);
                    mRemote.transact(Stub.TRANSACTION_requestOpenIDAuth, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestSMSOTPAuth(String deviceId, String action, String msisdn, String verificationCode) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(action);
                    _data.writeString(msisdn);
                    _data.writeString(verificationCode);
                    mRemote.transact(Stub.TRANSACTION_requestSMSOTPAuth, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestIPAuth(String deviceId, String action) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(action);
                    mRemote.transact(Stub.TRANSACTION_requestIPAuth, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_getHostStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getWearableStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getConnectedType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getConnectedWearableDeviceID = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getPackageName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getPreferenceWithFilename = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getShowWhileWearingGear = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_isGearInitialed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_isUltraPowerSavingMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getWatchOneNumberSupportValue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_isOneNumberServiceActivated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_requestCheckServiceStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_requestSubscription = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_requestChangeSubscription = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_requestCancelSubscription = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_requestCheckEligibilityDaily = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_requestCheckEligibleOnly = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_sendCheckServiceStatusToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_eSIMTestFeature_GetOperatorInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_unRegisterListenerEsim = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_registerListenerEsim = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_getIsSimChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_isOperatorInfoAvailable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_requestCancelBypassMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_updateSIMChangeValueToPreference = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_updateImsiValueToPreference = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_sendRefreshPushTokenResponseToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_sendCheckEligibleOnlyToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_sendChangeSubscriptionToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_sendCheckServiceStatusForPolling = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_setPhoneScenarioType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_eSIMlogging = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_getEsimManagerConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_requestOperatorInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_sendOperatorInfoToAppForTest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
        static final int TRANSACTION_sendOperatorInfoToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
        static final int TRANSACTION_sendStartSubscriptionToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
        static final int TRANSACTION_sendEsimDataToApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
        static final int TRANSACTION_cancelFileonSending = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
        static final int TRANSACTION_connectMarket = (android.os.IBinder.FIRST_CALL_TRANSACTION + 39);
        static final int TRANSACTION_sendCompanionAppInfoToWearable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 40);
        static final int TRANSACTION_requestOpenIDAuth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 41);
        static final int TRANSACTION_requestSMSOTPAuth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 42);
        static final int TRANSACTION_requestIPAuth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 43);
    }
}
