package com.samsung.android.sagearpolicymanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the watch policy service that device management (MDM) clients call to set
 * a policy of the watch. Each call returns an int result. Arguments travel in their declared
 * order: strings as strings, booleans as ints (1 or 0), a list as a string list.
 */
public interface ISAGearPolicyManager extends IInterface {
    int SetBooleanTypePolicy(String group, String policyName, boolean value) throws RemoteException;

    int SetIntTypePolicy(String group, String policyName, int value) throws RemoteException;

    int SetLongTypePolicy(String group, String policyName, long value) throws RemoteException;

    int SetStringTypePolicy(String group, String policyName, String value) throws RemoteException;

    int SetStringAndBooleanTypePolicy(String group, String policyName, String stringValue, boolean booleanValue) throws RemoteException;

    int SetStringAndIntTypePolicy(String group, String policyName, String stringValue, int intValue) throws RemoteException;

    int SetStringListTypePolicy(String group, String policyName, List<String> valueList) throws RemoteException;

    int SetCombinationTypePolicy(String group, String policyName, boolean value) throws RemoteException;

    /** Receiving side: a subclass implements the calls. */
    abstract class Stub extends Binder implements ISAGearPolicyManager {
        private static final String DESCRIPTOR = "com.samsung.android.sagearpolicymanager.ISAGearPolicyManager";
        static final int TRANSACTION_SetBooleanTypePolicy = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_SetIntTypePolicy = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_SetLongTypePolicy = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_SetStringTypePolicy = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_SetStringAndBooleanTypePolicy = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_SetStringAndIntTypePolicy = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_SetStringListTypePolicy = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_SetCombinationTypePolicy = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISAGearPolicyManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISAGearPolicyManager) {
                return (ISAGearPolicyManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            int result;
            switch (code) {
                case TRANSACTION_SetBooleanTypePolicy:
                    data.enforceInterface(DESCRIPTOR);
                    result = SetBooleanTypePolicy(data.readString(), data.readString(), data.readInt() != 0);
                    break;
                case TRANSACTION_SetIntTypePolicy:
                    data.enforceInterface(DESCRIPTOR);
                    result = SetIntTypePolicy(data.readString(), data.readString(), data.readInt());
                    break;
                case TRANSACTION_SetLongTypePolicy:
                    data.enforceInterface(DESCRIPTOR);
                    result = SetLongTypePolicy(data.readString(), data.readString(), data.readLong());
                    break;
                case TRANSACTION_SetStringTypePolicy:
                    data.enforceInterface(DESCRIPTOR);
                    result = SetStringTypePolicy(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_SetStringAndBooleanTypePolicy:
                    data.enforceInterface(DESCRIPTOR);
                    result = SetStringAndBooleanTypePolicy(data.readString(), data.readString(), data.readString(), data.readInt() != 0);
                    break;
                case TRANSACTION_SetStringAndIntTypePolicy:
                    data.enforceInterface(DESCRIPTOR);
                    result = SetStringAndIntTypePolicy(data.readString(), data.readString(), data.readString(), data.readInt());
                    break;
                case TRANSACTION_SetStringListTypePolicy:
                    data.enforceInterface(DESCRIPTOR);
                    result = SetStringListTypePolicy(data.readString(), data.readString(), data.createStringArrayList());
                    break;
                case TRANSACTION_SetCombinationTypePolicy:
                    data.enforceInterface(DESCRIPTOR);
                    result = SetCombinationTypePolicy(data.readString(), data.readString(), data.readInt() != 0);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private static class Proxy implements ISAGearPolicyManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private int call(int code, Parcel _data) throws RemoteException {
                Parcel _reply = Parcel.obtain();
                try {
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int SetBooleanTypePolicy(String group, String policyName, boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(group);
                _data.writeString(policyName);
                _data.writeInt(value ? 1 : 0);
                return call(TRANSACTION_SetBooleanTypePolicy, _data);
            }

            @Override
            public int SetIntTypePolicy(String group, String policyName, int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(group);
                _data.writeString(policyName);
                _data.writeInt(value);
                return call(TRANSACTION_SetIntTypePolicy, _data);
            }

            @Override
            public int SetLongTypePolicy(String group, String policyName, long value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(group);
                _data.writeString(policyName);
                _data.writeLong(value);
                return call(TRANSACTION_SetLongTypePolicy, _data);
            }

            @Override
            public int SetStringTypePolicy(String group, String policyName, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(group);
                _data.writeString(policyName);
                _data.writeString(value);
                return call(TRANSACTION_SetStringTypePolicy, _data);
            }

            @Override
            public int SetStringAndBooleanTypePolicy(String group, String policyName, String stringValue, boolean booleanValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(group);
                _data.writeString(policyName);
                _data.writeString(stringValue);
                _data.writeInt(booleanValue ? 1 : 0);
                return call(TRANSACTION_SetStringAndBooleanTypePolicy, _data);
            }

            @Override
            public int SetStringAndIntTypePolicy(String group, String policyName, String stringValue, int intValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(group);
                _data.writeString(policyName);
                _data.writeString(stringValue);
                _data.writeInt(intValue);
                return call(TRANSACTION_SetStringAndIntTypePolicy, _data);
            }

            @Override
            public int SetStringListTypePolicy(String group, String policyName, List<String> valueList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(group);
                _data.writeString(policyName);
                _data.writeStringList(valueList);
                return call(TRANSACTION_SetStringListTypePolicy, _data);
            }

            @Override
            public int SetCombinationTypePolicy(String group, String policyName, boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(group);
                _data.writeString(policyName);
                _data.writeInt(value ? 1 : 0);
                return call(TRANSACTION_SetCombinationTypePolicy, _data);
            }
        }
    }
}
