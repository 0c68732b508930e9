/*
 * Defines a Binder IPC contract for reading and changing notification settings, notification
 * history and wearable status for a given device identifier, and holds both ends of that contract.
 * A caller turns a remote IBinder into this interface through Stub.asInterface. That returns the
 * local object when one lives in the same process, and otherwise wraps the binder in Proxy. Each
 * Proxy method writes the interface token and its arguments into a Parcel, sends them under a
 * fixed transaction code, and reads back an exception marker and then the result. Stub.onTransact
 * on the receiving side reads the same values in the same order, calls the concrete implementation
 * and writes the reply. When the remote end does not handle a code, Proxy falls back to a single
 * process-wide default implementation, set through Stub.setDefaultImpl.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.RemoteException;

import java.util.List;

/**
 * Extends IInterface, so every implementation exposes asBinder: Stub returns the object itself,
 * Proxy returns the wrapped remote binder and Default returns null. Every method declares
 * RemoteException because a Proxy call crosses a process boundary and can fail in transit or
 * rethrow an exception carried back in the reply.
 */
public interface NSHostManagerInterface extends android.os.IInterface {
        /**
         * Sent under transaction code FIRST_CALL_TRANSACTION + 0, which is 1. The device id
         * travels as a string, and the boolean answer comes back as an int in which any nonzero
         * value reads as true.
         */
        boolean isListCreated(String deviceId) throws RemoteException;

        /**
         * Both ends marshal the five arguments in declaration order: the string, then displayId,
         * id, isChecked as 1 or 0, then type. Nothing is returned beyond the exception marker, so
         * callers learn of failure only through RemoteException or a rethrown exception.
         */
        void setAppMarked(String deviceId, int displayId, int id, boolean isChecked, int type) throws RemoteException;

        /**
         * Unlike setAppMarked, displayId here is a string and the call returns a boolean. The two
         * methods therefore use separate codes, FIRST_CALL_TRANSACTION + 2 versus + 1, and
         * separate handlers.
         */
        boolean setNotificationGearAppMarked(String deviceId, String displayId, boolean isChecked) throws RemoteException;

        /**
         * type here is a string, while setAppMarked takes type as an int. Both ends of this code
         * write and read it as a string placed after the boolean.
         */
        void setNotificationMarkAll(String deviceId, boolean isChecked, String type) throws RemoteException;

        /**
         * The result is a Parcelable that may be null. On the wire it is a presence int (1 or 0),
         * followed by the object's own parcel data only when the flag is 1, so a null result costs
         * a single int.
         */
        NotificationSettings getNotificationSettings(String type) throws RemoteException;

        NotificationApp getNotificationAppByAppId(String notiId, int appId) throws RemoteException;

        /**
         * Arguments go out as notiId, pkgName, appId in that order.
         * getNotificationHistoryByPackage puts its int before its string, so copying one
         * marshalling block into the other would misalign the reads.
         */
        NotificationApp getNotificationApp(String notiId, String pkgName, int appId) throws RemoteException;

        boolean isNumbersyncOn(String type) throws RemoteException;

        /**
         * Returns a DeviceInfo using the same presence-flag encoding as getNotificationSettings,
         * so null is a legal answer.
         */
        DeviceInfo getWearableStatus(String type) throws RemoteException;

        boolean isGearInitialed(String type) throws RemoteException;

        /**
         * The only method with four arguments: two strings interleaved with two ints (notiId,
         * indiTypeStatusBar, flag, appId). The stub reads them back in exactly that order.
         */
        boolean isNotificationEnabled(String notiId, int indiTypeStatusBar, String flag, int appId) throws RemoteException;

        boolean getGearWearOnOffStatus(String type) throws RemoteException;

        /**
         * Returns a list sent with Parcel.writeTypedList and rebuilt with createTypedArrayList.
         * mode and maxCount are forwarded as plain ints with no range check on either side, so any
         * limit on maxCount is left to the implementation.
         */
        List<NotificationInfo> getNotificationInfo(int mode, String notiId, int maxCount) throws RemoteException;

        List<NotificationApp> getNotificationList(String notiId, int type, boolean forSetting) throws RemoteException;


        /**
         * The proxy names the first parameter notiId while this declaration says type. Only
         * position matters on the wire: it is the first string, followed by appId as an int. The
         * reply is a single string that may be null.
         */
        String getPackageName(String type, int appId) throws RemoteException;

        /**
         * Takes no arguments, so the request parcel carries only the interface token. The answer
         * is a string list written with writeStringList.
         */
        List<String> getConnectedWearableDeviceID()throws RemoteException;

        /**
         * This and the other setters that take a gear device id and a flag share one wire shape: a
         * string followed by the flag as 1 or 0. The reply carries nothing apart from the
         * exception marker.
         */
        void setNotificationOnOff(String gearDeviceId, boolean isChecked) throws RemoteException;

        void setShowOnlyWhileWearing(String gearDeviceId, boolean isChecked) throws RemoteException;

        /**
         * The flag comes back over the wire as an int on its own transaction, separate from the
         * setter, so the proxy side keeps no cached copy of it.
         */
        boolean getShowOnlyWhileWearing(String gearDeviceId)throws RemoteException;

        void setTurnOnScreen(String gearDeviceId, boolean isChecked) throws RemoteException;

        void setAutoShowDetails(String gearDeviceId, boolean isChecked) throws RemoteException;

        void setNotificationIndicator(String gearDeviceId, boolean isChecked)throws RemoteException;

        void setSmartRelay(String gearDeviceId, boolean isChecked) throws RemoteException;

        void setShowWhileUsingPhone(String gearDeviceId, boolean isChecked)throws RemoteException;

        /**
         * getMuteConnectedPhone and setMuteConnectedPhone use adjacent codes,
         * FIRST_CALL_TRANSACTION + 24 and + 25.
         */
        boolean getMuteConnectedPhone(String gearDeviceId) throws RemoteException;

        void setMuteConnectedPhone(String gearDeviceId, boolean isChecked)throws RemoteException;

        void setAppsInstalledInTheFuture(String gearDeviceId, boolean isChecked)throws RemoteException;

        /**
         * The six history queries each send only the device id string and get back a typed list.
         * getMostFrequentAppList is the only one whose element type is
         * ReceivedNotificationCountByPackage rather than NotificationHistory.
         */
        List<NotificationHistory> getAllNotificationHistory(String gearDeviceId) throws RemoteException;

        List<NotificationHistory>  getAllNotificationHistorySortByApps(String gearDeviceId) throws RemoteException;

        List<NotificationHistory>  getNotificationHistoryByPackage(String gearDeviceId, int appId, String pkgName) throws RemoteException;

        List<NotificationHistory>  getMostRecentAppList(String gearDeviceId) throws RemoteException;

        List<ReceivedNotificationCountByPackage>  getMostFrequentAppList(String gearDeviceId) throws RemoteException;

        List<NotificationHistory>  getAllInstalledAppListLast7Days(String gearDeviceId) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements NSHostManagerInterface {
        /**
         * Interface token written first into every request and checked first by every handler, so
         * both ends must use the identical string. It is also the key that asInterface passes to
         * queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.NSHostManagerInterface";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object as the local owner of DESCRIPTOR. queryLocalInterface on this
            // binder in the same process then returns this object, and asInterface can skip
            // marshalling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.samsung.android.hostmanager.aidl.NSHostManagerInterface interface,
         * generating a proxy if needed.
         */
        public static NSHostManagerInterface asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use, for example when a service connection has not delivered a binder yet.
            if ((obj == null)) {
                return null;
            }
            // In the process that owns the Stub this returns the Stub itself. For a binder from
            // another process it returns null, which leads to the Proxy branch.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test returns the local object directly only when it actually
            // implements this interface. Anything else registered under the descriptor falls
            // through to a Proxy.
            if (((iin != null) && (iin instanceof NSHostManagerInterface))) {
                return ((NSHostManagerInterface) iin);
            }
            // A new Proxy is built on each call. Proxies hold no state besides the binder, so
            // several proxies wrapping the same binder behave the same.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // A Stub is its own binder, so handing this to the system (for example from a
            // service's onBind) is what lets remote callers reach onTransact.
            return this;
        }

        /**
         * Dispatches one incoming transaction. Each case checks the interface token, reads the
         * arguments in the exact order the matching Proxy method wrote them, calls the abstract
         * method a subclass implements, then writes the no-exception marker and any result.
         * Returning true tells Binder the code was handled. Unknown codes go to the superclass,
         * which returns false for codes it does not know; that false is the signal Proxy uses to
         * try the default implementation.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers Binder's interface-descriptor query with DESCRIPTOR. It skips
                // enforceInterface because this request carries no interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_isListCreated: {
                    // enforceInterface consumes the token written by writeInterfaceToken and
                    // throws a SecurityException when it does not match DESCRIPTOR. A parcel meant
                    // for another interface is thus rejected before any argument is read.
                    data.enforceInterface(descriptor);
                    String deviceId = data.readString();
                    boolean _result = this.isListCreated(deviceId);
                    // The marker must come before the result. Proxy calls readException first and
                    // only then reads the value, so writing the result first would make the proxy
                    // misread it as an exception header.
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAppMarked: {
                    data.enforceInterface(descriptor);
                    String deviceId = data.readString();
                    int displayId = data.readInt();
                    int id = data.readInt();
                    // Booleans travel as ints and decode as "not zero". A sender writing 1 gives
                    // true and 0 gives false; any other nonzero value would also give true.
                    boolean isChecked = data.readInt() != 0;
                    int type = data.readInt();
                    this.setAppMarked(deviceId, displayId, id, isChecked, type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNotificationGearAppMarked: {
                    data.enforceInterface(descriptor);
                    String deviceId = data.readString();
                    String displayId = data.readString();
                    boolean isChecked = data.readInt() != 0;
                    boolean _result = this.setNotificationGearAppMarked(deviceId, displayId, isChecked);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setNotificationMarkAll: {
                    data.enforceInterface(descriptor);
                    String deviceId = data.readString();
                    boolean isChecked = data.readInt() != 0;
                    String type = data.readString();
                    this.setNotificationMarkAll(deviceId, isChecked, type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNotificationSettings: {
                    data.enforceInterface(descriptor);
                    String type = data.readString();
                    NotificationSettings _result = this.getNotificationSettings(type);
                    reply.writeNoException();
                    // Nullable Parcelable results are prefixed by a presence flag: 1 followed by
                    // the object's fields, or just 0 for null. Proxy.getNotificationSettings
                    // mirrors this by reading the flag before calling the CREATOR.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                        // return value, which a Parcelable may use to release resources it holds
                        // once written.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getNotificationAppByAppId: {
                    data.enforceInterface(descriptor);
                    String notiId = data.readString();
                    int appId = data.readInt();
                    NotificationApp _result = this.getNotificationAppByAppId(notiId, appId);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getNotificationApp: {
                    data.enforceInterface(descriptor);
                    String notiId = data.readString();
                    String pkgName = data.readString();
                    int appId = data.readInt();
                    NotificationApp _result = this.getNotificationApp(notiId, pkgName, appId);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_isNumbersyncOn: {
                    data.enforceInterface(descriptor);
                    String type = data.readString();
                    boolean _result = this.isNumbersyncOn(type);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWearableStatus: {
                    data.enforceInterface(descriptor);
                    String type = data.readString();
                    DeviceInfo _result = this.getWearableStatus(type);
                    reply.writeNoException();
                    // Same presence-flag framing as the settings result, read back by the proxy's
                    // getWearableStatus with DeviceInfo.CREATOR.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_isGearInitialed: {
                    data.enforceInterface(descriptor);
                    String type = data.readString();
                    boolean _result = this.isGearInitialed(type);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // Reads notiId, then indiTypeStatusBar, then flag, then appId. Swapping two reads
                // of different types would read a string header as an int, or the reverse, and
                // corrupt every later value.
                case TRANSACTION_isNotificationEnabled: {
                    data.enforceInterface(descriptor);
                    String notiId = data.readString();
                    int indiTypeStatusBar = data.readInt();
                    String flag = data.readString();
                    int appId = data.readInt();
                    boolean _result = this.isNotificationEnabled(notiId, indiTypeStatusBar, flag, appId);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getGearWearOnOffStatus: {
                    data.enforceInterface(descriptor);
                    String type = data.readString();
                    boolean _result = this.getGearWearOnOffStatus(type);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getNotificationInfo: {
                    data.enforceInterface(descriptor);
                    int mode = data.readInt();
                    String notiId = data.readString();
                    int maxCount = data.readInt();
                    List<NotificationInfo> _result = this.getNotificationInfo(mode, notiId, maxCount);
                    reply.writeNoException();
                    // writeTypedList writes the element count followed by each element, and writes
                    // -1 for a null list. The proxy's createTypedArrayList turns -1 back into null
                    // rather than an empty list.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getNotificationList: {
                    data.enforceInterface(descriptor);
                    String notiId = data.readString();
                    int type = data.readInt();
                    boolean forSetting = data.readInt() != 0;
                    List<NotificationApp> _result = this.getNotificationList(notiId, type, forSetting);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }

                case TRANSACTION_getPackageName: {
                    data.enforceInterface(descriptor);
                    String type = data.readString();
                    int appId = data.readInt();
                    String _result = this.getPackageName(type, appId);
                    reply.writeNoException();
                    // writeString accepts null, and the proxy's readString returns null in that
                    // case, so a missing package name reaches the caller as null.
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getConnectedWearableDeviceID: {
                    data.enforceInterface(descriptor);
                    List<String> _result = this.getConnectedWearableDeviceID();
                    reply.writeNoException();
                    // Written as a string list rather than a typed list, since the elements are
                    // plain strings. The proxy pairs it with createStringArrayList, which also
                    // returns null for a null list.
                    reply.writeStringList(_result);
                    return true;
                }

                // Setters that return nothing still write the no-exception marker, because the
                // proxy always calls readException on the reply and needs a marker to consume.
                case TRANSACTION_setNotificationOnOff: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    boolean isChecked = data.readInt() != 0;
                    this.setNotificationOnOff(gearDeviceId, isChecked);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_setShowOnlyWhileWearing: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    boolean isChecked = data.readInt() != 0;
                    this.setShowOnlyWhileWearing(gearDeviceId, isChecked);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getShowOnlyWhileWearing: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    boolean _result = this.getShowOnlyWhileWearing(gearDeviceId);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setTurnOnScreen: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    boolean isChecked = data.readInt() != 0;
                    this.setTurnOnScreen(gearDeviceId, isChecked);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAutoShowDetails: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    boolean isChecked = data.readInt() != 0;
                    this.setAutoShowDetails(gearDeviceId, isChecked);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNotificationIndicator: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    boolean isChecked = data.readInt() != 0;
                    this.setNotificationIndicator(gearDeviceId, isChecked);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSmartRelay: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    boolean isChecked = data.readInt() != 0;
                    this.setSmartRelay(gearDeviceId, isChecked);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setShowWhileUsingPhone: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    boolean isChecked = data.readInt() != 0;
                    this.setShowWhileUsingPhone(gearDeviceId, isChecked);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMuteConnectedPhone: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    boolean _result = this.getMuteConnectedPhone(gearDeviceId);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setMuteConnectedPhone: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    boolean isChecked = data.readInt() != 0;
                    this.setMuteConnectedPhone(gearDeviceId, isChecked);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAppsInstalledInTheFuture: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    boolean isChecked = data.readInt() != 0;
                    this.setAppsInstalledInTheFuture(gearDeviceId, isChecked);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAllNotificationHistory: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    List<NotificationHistory> _result = this.getAllNotificationHistory(gearDeviceId);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getAllNotificationHistorySortByApps: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    List<NotificationHistory> _result = this.getAllNotificationHistorySortByApps(gearDeviceId);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                // Reads the int appId before the string pkgName, matching this method's proxy.
                // That is the reverse of the getNotificationApp order.
                case TRANSACTION_getNotificationHistoryByPackage: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    int appId = data.readInt();
                    String pkgName = data.readString();
                    List<NotificationHistory> _result = this.getNotificationHistoryByPackage(gearDeviceId, appId, pkgName);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getMostRecentAppList: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    List<NotificationHistory> _result = this.getMostRecentAppList(gearDeviceId);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getMostFrequentAppList: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    List<ReceivedNotificationCountByPackage> _result = this.getMostFrequentAppList(gearDeviceId);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getAllInstalledAppListLast7Days: {
                    data.enforceInterface(descriptor);
                    String gearDeviceId = data.readString();
                    List<NotificationHistory> _result = this.getAllInstalledAppListLast7Days(gearDeviceId);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }


            }
            // Reached only when no case above matched. The superclass handles Binder's built-in
            // codes and returns false for anything else, which makes the caller's transact return
            // false.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the service lives in another process. Each method
         * marshals its arguments, performs a blocking transact on mRemote and unmarshals the
         * reply, all inside a try/finally that returns both parcels to the pool.
         */
        private static class Proxy implements NSHostManagerInterface {
            /**
             * Static, so one default implementation serves every Proxy in the process. It is
             * written only through Stub.setDefaultImpl, read through Stub.getDefaultImpl, and
             * consulted only when transact returns false.
             */
            public static NSHostManagerInterface sDefaultImpl;
            /**
             * The remote binder every call is sent through. It is fixed at construction and never
             * replaced, so calls on a dead remote throw DeadObjectException, a RemoteException,
             * rather than reconnecting.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder rather than this proxy. Passing the result back
                // through asInterface in the caller's process therefore builds another Proxy
                // around the same binder.
                return mRemote;
            }

            /**
             * Reports the same DESCRIPTOR the Stub registers, without a round trip to the remote
             * side.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isListCreated(String deviceId) throws RemoteException {
                // Parcels come from a shared pool. Each one obtained here is handed back by
                // recycle in the finally block, including on the early return to the default
                // implementation and when an exception propagates.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    // The token must be written first, because the stub's enforceInterface reads
                    // it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    // Flag 0 makes this a synchronous two-way call that waits for the reply.
                    // transact returns false only when the remote onTransact did not handle the
                    // code. In that case, if a default implementation is set, it answers the call
                    // locally and the reply parcel is never read.
                    if (!mRemote.transact(TRANSACTION_isListCreated, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isListCreated(deviceId);
                    }
                    // readException throws the exception recorded in the reply if the remote side
                    // wrote one. Otherwise it consumes the no-exception marker, so the next read
                    // starts at the result.
                    _reply.readException();
                    // Decodes the int the stub wrote: 1 becomes true and 0 becomes false. The test
                    // is against zero, so any nonzero value counts as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    // Recycling happens after the result has been copied into a local, because a
                    // parcel back in the pool can be reused by another caller.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setAppMarked(String deviceId, int displayId, int id, boolean isChecked, int type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(displayId);
                    _data.writeInt(id);
                    // isChecked is encoded as 1 or 0 and placed between id and type, the position
                    // the stub reads it from.
                    _data.writeInt(((isChecked) ? (1) : (0)));
                    _data.writeInt(type);
                    // Void methods take the same fallback path: they call the default
                    // implementation and return without touching the reply.
                    if (!mRemote.transact(TRANSACTION_setAppMarked, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setAppMarked(deviceId, displayId, id, isChecked, type);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public boolean setNotificationGearAppMarked(String deviceId, String displayId, boolean isChecked) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(displayId);
                    _data.writeInt(((isChecked) ? (1) : (0)));
                    // Falls back with the original three arguments, so a default implementation
                    // sees the string displayId and the boolean, not their encoded forms.
                    if (!mRemote.transact(TRANSACTION_setNotificationGearAppMarked, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setNotificationGearAppMarked(deviceId, displayId, isChecked);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setNotificationMarkAll(String deviceId, boolean isChecked, String type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(((isChecked) ? (1) : (0)));
                    _data.writeString(type);
                    if (!mRemote.transact(TRANSACTION_setNotificationMarkAll, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setNotificationMarkAll(deviceId, isChecked, type);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public NotificationSettings getNotificationSettings(String type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                NotificationSettings _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    // Object-returning methods fall back the same way and return whatever the
                    // default implementation returns, which may be null.
                    if (!mRemote.transact(TRANSACTION_getNotificationSettings, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNotificationSettings(type);
                    }
                    _reply.readException();
                    // Reads the presence flag the stub wrote. Object data follows only when the
                    // flag is nonzero, so for a null result the CREATOR is never called and
                    // reading stops after the flag.
                    if ((0 != _reply.readInt())) {
                        _result = NotificationSettings.CREATOR.createFromParcel(_reply);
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
            public NotificationApp getNotificationAppByAppId(String notiId, int appId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                NotificationApp _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(notiId);
                    _data.writeInt(appId);
                    // Sends notiId then appId, the same pair as getNotificationApp without the
                    // package name, under its own code FIRST_CALL_TRANSACTION + 5.
                    if (!mRemote.transact(TRANSACTION_getNotificationAppByAppId, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNotificationAppByAppId(notiId, appId);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = NotificationApp.CREATOR.createFromParcel(_reply);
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
            public NotificationApp getNotificationApp(String notiId, String pkgName, int appId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                NotificationApp _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(notiId);
                    _data.writeString(pkgName);
                    _data.writeInt(appId);
                    // notiId, pkgName and appId were written in the order the stub reads them.
                    // Reordering on only one side would shift every later value.
                    if (!mRemote.transact(TRANSACTION_getNotificationApp, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNotificationApp(notiId, pkgName, appId);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = NotificationApp.CREATOR.createFromParcel(_reply);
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
            public boolean isNumbersyncOn(String type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    if (!mRemote.transact(TRANSACTION_isNumbersyncOn, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isNumbersyncOn(type);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public DeviceInfo getWearableStatus(String type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                DeviceInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    if (!mRemote.transact(TRANSACTION_getWearableStatus, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getWearableStatus(type);
                    }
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
            public boolean isGearInitialed(String type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    if (!mRemote.transact(TRANSACTION_isGearInitialed, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isGearInitialed(type);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isNotificationEnabled(String notiId, int indiTypeStatusBar, String flag, int appId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(notiId);
                    _data.writeInt(indiTypeStatusBar);
                    _data.writeString(flag);
                    _data.writeInt(appId);
                    // Four values were written, alternating string and int. The stub reads exactly
                    // four, in the same sequence, before calling the implementation.
                    if (!mRemote.transact(TRANSACTION_isNotificationEnabled, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isNotificationEnabled(notiId, indiTypeStatusBar, flag, appId);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getGearWearOnOffStatus(String type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    if (!mRemote.transact(TRANSACTION_getGearWearOnOffStatus, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getGearWearOnOffStatus(type);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<NotificationInfo> getNotificationInfo(int mode, String notiId, int maxCount) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<NotificationInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    _data.writeString(notiId);
                    _data.writeInt(maxCount);
                    // mode was written before notiId: this is the only method whose first argument
                    // is an int rather than a string, and the stub reads it the same way.
                    if (!mRemote.transact(TRANSACTION_getNotificationInfo, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNotificationInfo(mode, notiId, maxCount);
                    }
                    _reply.readException();
                    // createTypedArrayList reads the count and builds each element with
                    // NotificationInfo.CREATOR. A count of -1 produces null, so callers can
                    // receive either null or an empty list.
                    _result = _reply.createTypedArrayList(NotificationInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<NotificationApp> getNotificationList(String notiId, int type, boolean forSetting) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<NotificationApp> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(notiId);
                    _data.writeInt(type);
                    // forSetting is the last value written, encoded as 1 or 0 after the int type.
                    _data.writeInt(((forSetting) ? (1) : (0)));
                    if (!mRemote.transact(TRANSACTION_getNotificationList, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNotificationList(notiId, type, forSetting);
                    }
                    _reply.readException();
                    _result = _reply.createTypedArrayList(NotificationApp.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            @Override
            public String getPackageName(String notiId, int appId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(notiId);
                    _data.writeInt(appId);
                    // Stub.TRANSACTION_getPackageName is the same constant the other methods use
                    // unqualified. Its code is FIRST_CALL_TRANSACTION + 14, which is 15.
                    if (!mRemote.transact(Stub.TRANSACTION_getPackageName, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getPackageName(notiId, appId);
                    }
                    _reply.readException();
                    // readString returns null when the stub wrote a null string, so the result can
                    // be null even on a successful call.
                    _result =  _reply.readString();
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
                    // With no arguments, the request holds only the interface token, and the
                    // fallback call likewise takes no arguments.
                    if (!mRemote.transact(TRANSACTION_getConnectedWearableDeviceID, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getConnectedWearableDeviceID();
                    }
                    _reply.readException();
                    // Builds an ArrayList of strings from the reply, or returns null when the stub
                    // wrote a null list.
                    _result =  _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setNotificationOnOff(String gearDeviceId, boolean isChecked) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    _data.writeInt(((isChecked) ? (1) : (0)));
                    // Like the other gear setters, the request is the device id followed by the
                    // flag as 1 or 0, and the reply carries only the exception marker.
                    if (!mRemote.transact(TRANSACTION_setNotificationOnOff, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setNotificationOnOff(gearDeviceId, isChecked);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setShowOnlyWhileWearing(String gearDeviceId, boolean isChecked) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    _data.writeInt(((isChecked) ? (1) : (0)));
                    if (!mRemote.transact(TRANSACTION_setShowOnlyWhileWearing, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setShowOnlyWhileWearing(gearDeviceId, isChecked);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getShowOnlyWhileWearing(String gearDeviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    // Getter paired with setShowOnlyWhileWearing. It sends only the device id and
                    // reads back an int flag under its own code, FIRST_CALL_TRANSACTION + 18.
                    if (!mRemote.transact(TRANSACTION_getShowOnlyWhileWearing, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getShowOnlyWhileWearing(gearDeviceId);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setTurnOnScreen(String gearDeviceId, boolean isChecked) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    _data.writeInt(((isChecked) ? (1) : (0)));
                    if (!mRemote.transact(TRANSACTION_setTurnOnScreen, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setTurnOnScreen(gearDeviceId, isChecked);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAutoShowDetails(String gearDeviceId, boolean isChecked) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    _data.writeInt(((isChecked) ? (1) : (0)));
                    if (!mRemote.transact(TRANSACTION_setAutoShowDetails, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setAutoShowDetails(gearDeviceId, isChecked);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNotificationIndicator(String gearDeviceId, boolean isChecked) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    _data.writeInt(((isChecked) ? (1) : (0)));
                    if (!mRemote.transact(TRANSACTION_setNotificationIndicator, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setNotificationIndicator(gearDeviceId, isChecked);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSmartRelay(String gearDeviceId, boolean isChecked) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    _data.writeInt(((isChecked) ? (1) : (0)));
                    if (!mRemote.transact(TRANSACTION_setSmartRelay, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setSmartRelay(gearDeviceId, isChecked);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setShowWhileUsingPhone(String gearDeviceId, boolean isChecked) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    _data.writeInt(((isChecked) ? (1) : (0)));
                    if (!mRemote.transact(TRANSACTION_setShowWhileUsingPhone, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setShowWhileUsingPhone(gearDeviceId, isChecked);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getMuteConnectedPhone(String gearDeviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    if (!mRemote.transact(TRANSACTION_getMuteConnectedPhone, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getMuteConnectedPhone(gearDeviceId);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setMuteConnectedPhone(String gearDeviceId, boolean isChecked) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    _data.writeInt(((isChecked) ? (1) : (0)));
                    if (!mRemote.transact(TRANSACTION_setMuteConnectedPhone, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setMuteConnectedPhone(gearDeviceId, isChecked);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAppsInstalledInTheFuture(String gearDeviceId, boolean isChecked) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    _data.writeInt(((isChecked) ? (1) : (0)));
                    if (!mRemote.transact(TRANSACTION_setAppsInstalledInTheFuture, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setAppsInstalledInTheFuture(gearDeviceId, isChecked);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public  List<NotificationHistory> getAllNotificationHistory(String gearDeviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<NotificationHistory> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    if (!mRemote.transact(TRANSACTION_getAllNotificationHistory, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAllNotificationHistory(gearDeviceId);
                    }
                    _reply.readException();
                    // Same list decoding as getNotificationInfo, but elements are rebuilt with
                    // NotificationHistory.CREATOR.
                    _result = _reply.createTypedArrayList(NotificationHistory.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public  List<NotificationHistory> getAllNotificationHistorySortByApps(String gearDeviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<NotificationHistory> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    if (!mRemote.transact(TRANSACTION_getAllNotificationHistorySortByApps, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAllNotificationHistorySortByApps(gearDeviceId);
                    }
                    _reply.readException();
                    _result = _reply.createTypedArrayList(NotificationHistory.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<NotificationHistory> getNotificationHistoryByPackage(String gearDeviceId, int appId, String pkgName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<NotificationHistory> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    _data.writeInt(appId);
                    _data.writeString(pkgName);
                    // appId goes out before pkgName here, and the stub for this code reads them in
                    // the same int-then-string order.
                    if (!mRemote.transact(TRANSACTION_getNotificationHistoryByPackage, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNotificationHistoryByPackage(gearDeviceId, appId, pkgName);
                    }
                    _reply.readException();
                    _result = _reply.createTypedArrayList(NotificationHistory.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<NotificationHistory> getMostRecentAppList(String gearDeviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<NotificationHistory> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    if (!mRemote.transact(TRANSACTION_getMostRecentAppList, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getMostRecentAppList(gearDeviceId);
                    }
                    _reply.readException();
                    _result = _reply.createTypedArrayList(NotificationHistory.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<ReceivedNotificationCountByPackage> getMostFrequentAppList(String gearDeviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<ReceivedNotificationCountByPackage> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    if (!mRemote.transact(TRANSACTION_getMostFrequentAppList, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getMostFrequentAppList(gearDeviceId);
                    }
                    _reply.readException();
                    // The element CREATOR must match the type the stub wrote. This list alone uses
                    // ReceivedNotificationCountByPackage; the other history queries use
                    // NotificationHistory.
                    _result = _reply.createTypedArrayList(ReceivedNotificationCountByPackage.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<NotificationHistory> getAllInstalledAppListLast7Days(String gearDeviceId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<NotificationHistory> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gearDeviceId);
                    // Sent under the last code in the table, FIRST_CALL_TRANSACTION + 32, which is
                    // 33.
                    if (!mRemote.transact(TRANSACTION_getAllInstalledAppListLast7Days, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAllInstalledAppListLast7Days(gearDeviceId);
                    }
                    _reply.readException();
                    _result = _reply.createTypedArrayList(NotificationHistory.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


        }

        /**
         * Transaction codes shared by Stub and Proxy. Each is FIRST_CALL_TRANSACTION, which is 1,
         * plus a fixed offset, so isListCreated is 1. Caller and service must agree on every
         * number. Inserting a method in the middle would shift all later codes and misroute calls
         * between builds that disagree; appending at the end keeps existing codes.
         */
        static final int TRANSACTION_isListCreated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setAppMarked = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setNotificationGearAppMarked = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setNotificationMarkAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getNotificationSettings = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getNotificationAppByAppId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getNotificationApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_isNumbersyncOn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getWearableStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_isGearInitialed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_isNotificationEnabled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getGearWearOnOffStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getNotificationInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);

        /**
         * getNotificationList is offset 13 (code 14) and getPackageName is offset 14 (code 15).
         * The offsets run without gaps.
         */
        static final int TRANSACTION_getNotificationList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getPackageName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_getConnectedWearableDeviceID = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_setNotificationOnOff = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_setShowOnlyWhileWearing = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_getShowOnlyWhileWearing = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_setTurnOnScreen = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);

        /**
         * Offsets 20 to 26 cover the remaining gear setters and the mute getter, codes 21 to 27.
         */
        static final int TRANSACTION_setAutoShowDetails = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_setNotificationIndicator = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_setSmartRelay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_setShowWhileUsingPhone = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_getMuteConnectedPhone = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_setMuteConnectedPhone = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_setAppsInstalledInTheFuture = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);

        /**
         * The six history queries take offsets 27 to 32, codes 28 to 33, the highest codes this
         * interface uses.
         */
        static final int TRANSACTION_getAllNotificationHistory = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_getAllNotificationHistorySortByApps = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_getNotificationHistoryByPackage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_getMostRecentAppList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_getMostFrequentAppList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_getAllInstalledAppListLast7Days = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);


        /**
         * Installs the process-wide fallback that Proxy calls when a transaction is not handled
         * remotely. The already-set check runs first, so once a non-null impl is stored, every
         * later call throws IllegalStateException, even one passing null. A null impl while
         * nothing is stored leaves the field unset and returns false. For example,
         * setDefaultImpl(null) returns false, then setDefaultImpl(a) returns true, then
         * setDefaultImpl(b) throws.
         */
        public static boolean setDefaultImpl(NSHostManagerInterface impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the registered fallback or null. Proxy checks for null before using it, so with
         * no fallback set the proxy goes on to read the reply as usual.
         */
        public static NSHostManagerInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation returning default values.
     */
    public static class Default implements NSHostManagerInterface {
        /**
         * Default answers every method locally without IPC: asBinder returns null, queries return
         * null or false, and setters do nothing. An instance can be passed to setDefaultImpl.
         */
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        /**
         * List queries return null, not an empty list, so code reaching this implementation must
         * handle null just as it handles a null list from the remote side.
         */
        @Override
        public List<NotificationHistory> getAllInstalledAppListLast7Days(String gearDeviceId) throws RemoteException {
            return null;
        }

        @Override
        public List<NotificationHistory> getAllNotificationHistory(String gearDeviceId) throws RemoteException {
            return null;
        }

        @Override
        public List<NotificationHistory> getAllNotificationHistorySortByApps(String gearDeviceId) throws RemoteException {
            return null;
        }

        @Override
        public List<String> getConnectedWearableDeviceID() throws RemoteException {
            return null;
        }

        /**
         * Boolean queries answer false regardless of the argument.
         */
        @Override
        public boolean getGearWearOnOffStatus(String type) throws RemoteException {
            return false;
        }

        @Override
        public List<ReceivedNotificationCountByPackage> getMostFrequentAppList(String gearDeviceId) throws RemoteException {
            return null;
        }

        @Override
        public List<NotificationHistory> getMostRecentAppList(String gearDeviceId) throws RemoteException {
            return null;
        }

        @Override
        public boolean getMuteConnectedPhone(String gearDeviceId) throws RemoteException {
            return false;
        }

        @Override
        public NotificationApp getNotificationApp(String notiId, String pkgName, int appId) throws RemoteException {
            return null;
        }

        @Override
        public NotificationApp getNotificationAppByAppId(String notiId, int appId) throws RemoteException {
            return null;
        }

        @Override
        public List<NotificationHistory> getNotificationHistoryByPackage(String gearDeviceId, int appId, String pkgName) throws RemoteException {
            return null;
        }

        @Override
        public List<NotificationInfo> getNotificationInfo(int mode, String notiId, int maxCount) throws RemoteException {
            return null;
        }

        @Override
        public List<NotificationApp> getNotificationList(String notiId, int type, boolean forSetting) throws RemoteException {
            return null;
        }

        @Override
        public NotificationSettings getNotificationSettings(String type) throws RemoteException {
            return null;
        }

        @Override
        public String getPackageName(String type, int appId) throws RemoteException {
            return null;
        }

        @Override
        public boolean getShowOnlyWhileWearing(String gearDeviceId) throws RemoteException {
            return false;
        }

        @Override
        public DeviceInfo getWearableStatus(String type) throws RemoteException {
            return null;
        }

        @Override
        public boolean isGearInitialed(String type) throws RemoteException {
            return false;
        }

        @Override
        public boolean isListCreated(String deviceId) throws RemoteException {
            return false;
        }

        @Override
        public boolean isNotificationEnabled(String notiId, int indiTypeStatusBar, String flag, int appId) throws RemoteException {
            return false;
        }

        @Override
        public boolean isNumbersyncOn(String type) throws RemoteException {
            return false;
        }

        /**
         * Setters have empty bodies, so calls through this implementation change nothing and
         * report no failure.
         */
        @Override
        public void setAppMarked(String deviceId, int displayId, int id, boolean isChecked, int type) throws RemoteException {}

        @Override
        public void setAppsInstalledInTheFuture(String gearDeviceId, boolean isChecked) throws RemoteException {}

        @Override
        public void setAutoShowDetails(String gearDeviceId, boolean isChecked) throws RemoteException {}

        @Override
        public void setMuteConnectedPhone(String gearDeviceId, boolean isChecked) throws RemoteException {}

        /**
         * The one setter with a result returns false.
         */
        @Override
        public boolean setNotificationGearAppMarked(String deviceId, String displayId, boolean isChecked) throws RemoteException {
            return false;
        }

        @Override
        public void setNotificationIndicator(String gearDeviceId, boolean isChecked) throws RemoteException {}

        @Override
        public void setNotificationMarkAll(String deviceId, boolean isChecked, String type) throws RemoteException {}

        @Override
        public void setNotificationOnOff(String gearDeviceId, boolean isChecked) throws RemoteException {}

        @Override
        public void setShowOnlyWhileWearing(String gearDeviceId, boolean isChecked) throws RemoteException {}

        @Override
        public void setShowWhileUsingPhone(String gearDeviceId, boolean isChecked) throws RemoteException {}

        @Override
        public void setSmartRelay(String gearDeviceId, boolean isChecked) throws RemoteException {}

        @Override
        public void setTurnOnScreen(String gearDeviceId, boolean isChecked) throws RemoteException {}
    }

}
