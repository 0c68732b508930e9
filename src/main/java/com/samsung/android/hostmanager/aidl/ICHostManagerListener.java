package com.samsung.android.hostmanager.aidl;

import android.os.RemoteException;

/**
 * Requests from the host-manager service to the eSIM manager, which answers through
 * ICHostManagerInterface.
 */
public interface ICHostManagerListener extends android.os.IInterface {
        boolean getEsimManagerConnected() throws RemoteException;

        void getOperatorInfo(GetOperatorInfoRequest data) throws RemoteException;

        void setOperatorInfo(SetOperatorInfoRequest data) throws RemoteException;

        void startSubscription(StartSubscriptionRequest data) throws RemoteException;

        void cancelSubscription() throws RemoteException;

        void checkServiceStatus(CheckServiceStatusRequest statusRequest) throws RemoteException;

        void checkServiceStatusForPolling(CheckServiceStatusRequest statusRequest) throws RemoteException;

        void checkEligibleOnly(CheckEligibleOnlyRequest data) throws RemoteException;

        void requestChangeSubscription(ChangeSubscriptionRequest changeSubscriptionRequest, int manageSubscriptionType) throws RemoteException;

        void requestPushTokenRefresh(RefreshPushTokenRequest refreshPushTokenRequest) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements ICHostManagerListener {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface on
         * the receiving side.
         */
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.ICHostManagerListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a ICHostManagerListener interface, generating a proxy if needed.
         * A binder of this process comes back as the object itself.
         */
        public static ICHostManagerListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICHostManagerListener))) {
                return ((ICHostManagerListener) iin);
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
                case TRANSACTION_getEsimManagerConnected: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.getEsimManagerConnected();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getOperatorInfo: {
                    data.enforceInterface(descriptor);
                    GetOperatorInfoRequest _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = GetOperatorInfoRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.getOperatorInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setOperatorInfo: {
                    data.enforceInterface(descriptor);
                    SetOperatorInfoRequest _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SetOperatorInfoRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.setOperatorInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startSubscription: {
                    data.enforceInterface(descriptor);
                    StartSubscriptionRequest _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = StartSubscriptionRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.startSubscription(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelSubscription: {
                    data.enforceInterface(descriptor);
                    this.cancelSubscription();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkServiceStatus: {
                    data.enforceInterface(descriptor);
                    CheckServiceStatusRequest _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = CheckServiceStatusRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.checkServiceStatus(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkServiceStatusForPolling: {
                    data.enforceInterface(descriptor);
                    CheckServiceStatusRequest _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = CheckServiceStatusRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.checkServiceStatusForPolling(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkEligibleOnly: {
                    data.enforceInterface(descriptor);
                    CheckEligibleOnlyRequest _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = CheckEligibleOnlyRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.checkEligibleOnly(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestChangeSubscription: {
                    data.enforceInterface(descriptor);
                    ChangeSubscriptionRequest _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = ChangeSubscriptionRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _arg1 = data.readInt();
                    this.requestChangeSubscription(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestPushTokenRefresh: {
                    data.enforceInterface(descriptor);
                    RefreshPushTokenRequest _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = RefreshPushTokenRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.requestPushTokenRefresh(_arg0);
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
        private static class Proxy implements ICHostManagerListener {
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
            public void getOperatorInfo(GetOperatorInfoRequest data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getOperatorInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setOperatorInfo(SetOperatorInfoRequest data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setOperatorInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startSubscription(StartSubscriptionRequest data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startSubscription, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelSubscription() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_cancelSubscription, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void checkServiceStatus(CheckServiceStatusRequest statusRequest) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((statusRequest != null)) {
                        _data.writeInt(1);
                        statusRequest.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_checkServiceStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void checkServiceStatusForPolling(CheckServiceStatusRequest statusRequest) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((statusRequest != null)) {
                        _data.writeInt(1);
                        statusRequest.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_checkServiceStatusForPolling, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void checkEligibleOnly(CheckEligibleOnlyRequest data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_checkEligibleOnly, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestChangeSubscription(ChangeSubscriptionRequest changeSubscriptionRequest, int manageSubscriptionType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((changeSubscriptionRequest != null)) {
                        _data.writeInt(1);
                        changeSubscriptionRequest.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(manageSubscriptionType);
                    mRemote.transact(Stub.TRANSACTION_requestChangeSubscription, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestPushTokenRefresh(RefreshPushTokenRequest refreshPushTokenRequest) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((refreshPushTokenRequest != null)) {
                        _data.writeInt(1);
                        refreshPushTokenRequest.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_requestPushTokenRefresh, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_getEsimManagerConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getOperatorInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setOperatorInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_startSubscription = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_cancelSubscription = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_checkServiceStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_checkServiceStatusForPolling = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_checkEligibleOnly = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_requestChangeSubscription = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_requestPushTokenRefresh = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    }
}
