/*
 * Wraps a content provider's device table, whose rows are keyed by bt_id, behind add, update,
 * query and delete calls. Every call goes through the caller's Context's ContentResolver and
 * BaseContentProvider.DEVICE_CONTENT_URI. Several updates first read the current row by bt_id and
 * skip the write when nothing they compare has changed, and the bt_id connection-state updates
 * broadcast a change once rows were written. Many update paths catch IllegalArgumentException from
 * the resolver and fall back to sendUpdateDBRequestIntent. The query methods share one
 * cursor-to-DeviceRegistryData mapping, and most writes end with printAllDeviceData, which dumps
 * every row only on eng builds.
 */
package com.samsung.android.uhm.framework.appregistry;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond TAG, so any instance behaves the same, the static helpers can make a fresh
 * one per call, and methods need no particular call order.
 */
public class RegistryDbManagerWithProvider {
    private static final String TAG = "RegistryDbManagerWithProvider";
    /**
     * Add a row into DB
     *
     * @param   DeviceRegistryData
     * @return  Uri - NULL if failed to add a row.
     */
    public Uri addDeviceRegistryData(DeviceRegistryData deviceRegistryData, Context ctx)
    {
        // Works as an upsert keyed on bt_id: it first updates any row whose bt_id matches and
        // inserts only when that update reports zero rows. The returned Uri is therefore non-null
        // only after an insert; re-adding a device that already has a row returns null even though
        // its row was updated.
        Log.d(TAG, "addDeviceRegistryData() DeviceRegistryData=" + deviceRegistryData);
        Uri result = null;

        // A null argument, or one with an empty deviceName or deviceBtID, returns null without
        // touching the provider.
        if(deviceRegistryData == null)
            return result;

        if (TextUtils.isEmpty(deviceRegistryData.deviceName) || TextUtils.isEmpty(deviceRegistryData.deviceBtID)) {
            Log.d(TAG, "addDeviceRegistryData: device not valid");
            return result;
        }

        // The same ContentValues serve both the update and the possible insert; optional columns
        // are left out when null, so an update keeps their stored values instead of overwriting
        // them.
        ContentValues values = new ContentValues();
        values.put("device_name", deviceRegistryData.deviceName);
        if (deviceRegistryData.deviceFixedName != null) {
            values.put("device_fixed_name", deviceRegistryData.deviceFixedName);
        }
        values.put("bt_id", deviceRegistryData.deviceBtID);
        values.put("package_name", deviceRegistryData.packagename);
        values.put("last_launch", deviceRegistryData.lastLaunch);
        // A null neckletAutoConnection is stored as the string "false", so this method never
        // writes that column as null.
        if(deviceRegistryData.neckletAutoConnection == null) {
            values.put("necklet_auto_connection", "false");
        } else {
            values.put("necklet_auto_connection", deviceRegistryData.neckletAutoConnection);
        }

        if (deviceRegistryData.deviceModelName != null) {
            values.put("model_name", deviceRegistryData.deviceModelName);
        }

        // Zero counts as not given: auto_switch is written only for non-zero values, so passing 0
        // keeps an existing row's stored value on update and leaves the column unwritten on
        // insert.
        if (deviceRegistryData.deviceFeatureAutoSwitch != 0) {
            values.put("auto_switch", deviceRegistryData.deviceFeatureAutoSwitch);
	}

        Log.d(TAG, "addDeviceRegistryData: try to do update, if it's faled then let's do insert");

        // try to do update
        int updateCount = -1;
        // updateCount starts at -1 so that, if the resolver throws IllegalArgumentException, the
        // check below is false and no insert is attempted.
        try{
            updateCount = ctx.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI,
                    values, "bt_id = ?",
                    new String[] {deviceRegistryData.deviceBtID});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "addDeviceRegistryData: update count is "+ updateCount);
        // Only an update that matched no row leads to an insert. connected is added just for the
        // insert, so re-adding a known device never changes its stored connection state. Example:
        // a row stored with connected 2 keeps 2 even when isConnected is 1.
        if (updateCount == 0) {
            values.put("connected", deviceRegistryData.isConnected);
            try {
                // Any exception from insert is only logged, and result stays null.
                result = ctx.getContentResolver().insert(BaseContentProvider.DEVICE_CONTENT_URI, values);
            } catch(Exception e) {
                Log.e(TAG, "error addDeviceRegistryData");
            }
        }

        // update last launched data
        updateDeviceLastLaunchRegistryData(deviceRegistryData.deviceBtID, ctx);

        // The call just above runs whether or not the write succeeded; it resets last_launch on
        // other rows and sets 1 on rows with this bt_id, so the lastLaunch value written earlier
        // is replaced by 1 whenever a matching row exists.
        printAllDeviceData("addDeviceRegistryData", ctx);

        Log.d(TAG, "addDeviceRegistryData, result = " + result);

        return result;
    }


    /**
     * update a row on DB.
     * @param btId
     * @param name
     * @return
     */
    public int updateDeviceNameRegistryData(String btId, String name, Context ctx)
    {
        // Returns 0 for an empty name without calling the provider; otherwise it renames every row
        // whose bt_id equals btId and returns the provider's count. It does not read the row first
        // or compare the old name.
        Log.d(TAG, "updateDeviceNameRegistryData() deviceName : " + name);
        int count = 0;
        if (TextUtils.isEmpty(name)) {
            return count;
        }

        ContentValues values = new ContentValues();
        values.put("device_name", name);

        // If the resolver throws IllegalArgumentException, count stays 0 and a database-update
        // request is broadcast through sendUpdateDBRequestIntent.
        try{
            count = ctx.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI,
                    values, "bt_id = ?", new String[] {btId});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            sendUpdateDBRequestIntent(ctx);
        }
        printAllDeviceData("updateDeviceNameRegistryData", ctx);
        Log.d(TAG, "updateDeviceNameRegistryData, count:" + count);
        return count;
    }

    /**
     * Update connectionState information
     *
     * @param deviceBtId
     * @param connectionState
     */
    public int updateDeviceConnectionState(String deviceBtId, int connectionState, Context ctx)
    {
        // Looks the row up by bt_id first; with no row, or when the first row already has this
        // connected value, it returns 0 without writing. Only that first row is compared, although
        // the update below touches every row with this bt_id.
        Log.d(TAG, "updateDeviceConnectionState() deviceId=" + deviceBtId + "  connected=" + connectionState);
        List<DeviceRegistryData> queryList = queryDevicebyDeviceIdRegistryData(deviceBtId, ctx);
        if (queryList.size() == 0) {
            Log.e(TAG, "updateDeviceConnectionState() : getDeviceRegistryDataByDeviceId has 0 value");
            return 0;
        }
        DeviceRegistryData curRegisteredData = queryList.get(0);
        // Example: a row stored with connected 2 and a call with 2 returns 0 here, so a repeated
        // state neither writes nor broadcasts.
        if(curRegisteredData != null && curRegisteredData.isConnected == connectionState) {
            Log.e(TAG, "updateDeviceConnectionState() : connection state is same.");
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("connected", connectionState);

        // -1 marks an update that threw, setting it apart from 0, which the early returns use for
        // "nothing to do".
        int count = -1;

        try{
            count = ctx.getContentResolver().update(
                    BaseContentProvider.DEVICE_CONTENT_URI, values,
                    "bt_id = ?",
                    new String[] {deviceBtId});

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            sendUpdateDBRequestIntent(ctx);
        }

        Log.d(TAG, "updateDeviceConnectionState: count is " + count);
        // The connection-updated broadcast goes out only when at least one row changed; its extras
        // carry deviceId and the new state under the key conntected, as written here.
        if(count > 0) {
            Log.d(TAG, "updateDeviceConnectionState: updated. SendBroadcast!");

            // A fresh Intent is built per change and handed to BroadcastHelper with the device id
            // and state bundled as extras.
            Intent i = new Intent("com.samsung.android.uhm.db.CONNECTION_UPDATED");
            Bundle deviceInfo = new Bundle();
            deviceInfo.putString("deviceId", deviceBtId);
            deviceInfo.putInt("conntected", connectionState);
            i.putExtras(deviceInfo);
            BroadcastHelper.sendBroadcast(ctx, i);
        }

        printAllDeviceData("updateDeviceConnectionState", ctx);
        return count;
    }

    /**
         * Update connectedType information
         *
         * @param deviceBtId
         * @param connectedType
         */
    public int updateDeviceConnectionType(String deviceBtId, String _connectedType, Context ctx)
    {
        // Stores the connection type in reserved_a. The comparison ignores case, so after "BT" a
        // call with "bt" returns 0 and writes nothing. _connectedType must be non-null whenever a
        // row exists, since equalsIgnoreCase is called on it.
        Log.d(TAG, "updateDeviceConnectionState() deviceId=" + deviceBtId + "  _connectedType=" + _connectedType);
        List<DeviceRegistryData> queryList = queryDevicebyDeviceIdRegistryData(deviceBtId, ctx);
        if (queryList.size() == 0) {
            Log.e(TAG, "updateDeviceConnectionState() : getDeviceRegistryDataByDeviceId has 0 value");
            return 0;
        }
        DeviceRegistryData curRegisteredData = queryList.get(0);
        if(curRegisteredData != null && _connectedType.equalsIgnoreCase(curRegisteredData.reserved_a)) {
            Log.e(TAG, "updateDeviceConnectionState() : _connectedType is same.");
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("reserved_a", _connectedType);

        int count = -1;
        // On IllegalArgumentException this method only prints the trace and returns -1; it sends
        // neither a database-update request nor a broadcast.
        try{
            count = ctx.getContentResolver().update(
                    BaseContentProvider.DEVICE_CONTENT_URI, values,
                    "bt_id = ?",
                    new String[] {deviceBtId});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        printAllDeviceData("updateDeviceConnectionState", ctx);
        return count;
    }
    /**
     * Update connectionState information
     *
     * @param deviceBtId
     * @param connectionState
     */
    public int updateDeviceConnectionState(String deviceBtId, int connectionState, String  _deviceModelName,
                                           int _autoSwitch, Context ctx)
    {
        // Returns 0 without writing when no row has this bt_id, or when the first row already has
        // both this connected value and this model name. auto_switch is not compared, so a call
        // that differs only in _autoSwitch writes nothing. _deviceModelName must be non-null when
        // a row exists, because equals is called on it.
        Log.d(TAG, "updateDeviceConnectionState() deviceId=" + deviceBtId
                + "  connected=" + connectionState
                + " _deviceModelName=" + _deviceModelName + " _autoSwitch=" + _autoSwitch);
        List<DeviceRegistryData> queryList = queryDevicebyDeviceIdRegistryData(deviceBtId, ctx);
        if (queryList.size() == 0) {
            Log.e(TAG, "updateDeviceConnectionState() : getDeviceRegistryDataByDeviceId has 0 value");
            return 0;
        }
        DeviceRegistryData curRegisteredData = queryList.get(0);
        if(curRegisteredData != null
                && curRegisteredData.isConnected == connectionState && _deviceModelName.equals(curRegisteredData.deviceModelName)) {
            Log.e(TAG, "updateDeviceConnectionState() : connection state is same.");
            return 0;
        }
        // When the write goes ahead all three columns are replaced together, so a 0 _autoSwitch
        // overwrites a stored 1.
        ContentValues values = new ContentValues();
        values.put("connected", connectionState);
        values.put("model_name", _deviceModelName);
        values.put("auto_switch", _autoSwitch);

        int count = -1;
        try{
            count = ctx.getContentResolver().update(
                    BaseContentProvider.DEVICE_CONTENT_URI, values,
                    "bt_id = ?",
                    new String[] {deviceBtId});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            sendUpdateDBRequestIntent(ctx);
        }
        Log.d(TAG, "updateDeviceConnectionState: count is " + count);
        // Same rule as the three-argument overload: the broadcast is sent only when count is
        // positive, carrying deviceId and the new state.
        if(count > 0) {
            Log.d(TAG, "updateDeviceConnectionState: updated. SendBroadcast!");

            Intent i = new Intent("com.samsung.android.uhm.db.CONNECTION_UPDATED");
            Bundle deviceInfo = new Bundle();
            deviceInfo.putString("deviceId", deviceBtId);
            deviceInfo.putInt("conntected", connectionState);
            i.putExtras(deviceInfo);
            BroadcastHelper.sendBroadcast(ctx, i);
        }
        printAllDeviceData("updateDeviceConnectionState", ctx);
        return count;
    }

    /**
     * Update reserved_b(Marketing Agreement Status) information
     *
     * @param deviceBtId
     * @param marketingAgreement
     */
    public int updateMarketingAgreement(String deviceBtId, String marketingAgreement, Context ctx)
    {
        int count = -1;
        // The lookup by deviceBtId decides whether to write. Nothing is written when that
        // device has no row.
        List<DeviceRegistryData> queryList = queryDevicebyDeviceIdRegistryData(deviceBtId, ctx);
        if (queryList.size() == 0) {
            Log.e(TAG, "updateMarketingAgreement() : getDeviceRegistryDataByDeviceId has 0 value");
            return 0;
        }
        // The current reserved_b is not compared, so the value is written even when unchanged, and
        // no broadcast or debug dump follows.
        ContentValues values = new ContentValues();
        values.put("reserved_b", marketingAgreement);
        try{
            // The update is selected by bt_id, so only deviceBtId's row gets reserved_b.
            count = ctx.getContentResolver().update(
                    BaseContentProvider.DEVICE_CONTENT_URI, values,
                    "bt_id = ?",
                    new String[] {deviceBtId});
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException leaves count at -1 and triggers the database-update
            // request.
            e.printStackTrace();
            sendUpdateDBRequestIntent(ctx);
        }
        // Returns -1 when the update threw, and 0 when no row has deviceBtId.
        return count;
    }

    /**
     * Update connectionState information
     *
     * @param deviceBtId
     * @param connectionState
     */
    public int updateDeviceConnectionState(String deviceBtId, String _devicename, String _deviceFixedName,
                                           int connectionState, String  _deviceModelName, int _autoSwitch, Context ctx)
    {
        // Skips the write only when the first row for this bt_id matches both connected and
        // device_name; the fixed name, model and auto_switch are not compared, so a call that
        // differs only in them writes nothing. _devicename must be non-null when a row exists.
        Log.d(TAG, "updateDeviceConnectionState() deviceId=" + deviceBtId
                        + " _devicename=" + _devicename + "  connected=" + connectionState
                        + " _deviceModelName=" + _deviceModelName + " _autoSwitch=" + _autoSwitch);
        List<DeviceRegistryData> queryList = queryDevicebyDeviceIdRegistryData(deviceBtId, ctx);
        if (queryList.size() == 0) {
            Log.e(TAG, "updateDeviceConnectionState() : getDeviceRegistryDataByDeviceId has 0 value");
            return 0;
        }
        DeviceRegistryData curRegisteredData = queryList.get(0);
        if(curRegisteredData != null
                && curRegisteredData.isConnected == connectionState && _devicename.equals(curRegisteredData.deviceName)) {
            Log.e(TAG, "updateDeviceConnectionState() : connection state is same.");
            return 0;
        }
        // All five columns are written together, so a null _deviceFixedName or _deviceModelName is
        // stored as null instead of keeping the old value.
        ContentValues values = new ContentValues();
        values.put("device_name", _devicename);
        values.put("device_fixed_name", _deviceFixedName);
        values.put("connected", connectionState);
        values.put("model_name", _deviceModelName);
        values.put("auto_switch", _autoSwitch);

        int count = -1;
        try{
            count = ctx.getContentResolver().update(
                    BaseContentProvider.DEVICE_CONTENT_URI, values,
                    "bt_id = ?",
                    new String[] {deviceBtId});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            sendUpdateDBRequestIntent(ctx);
        }
        Log.d(TAG, "updateDeviceConnectionState: count is " + count);
        // Broadcasts the same connection-updated intent as the other bt_id overloads, only when
        // rows changed.
        if(count > 0) {
            Log.d(TAG, "updateDeviceConnectionState: updated. SendBroadcast!");

            Intent i = new Intent("com.samsung.android.uhm.db.CONNECTION_UPDATED");
            Bundle deviceInfo = new Bundle();
            deviceInfo.putString("deviceId", deviceBtId);
            deviceInfo.putInt("conntected", connectionState);
            i.putExtras(deviceInfo);
            BroadcastHelper.sendBroadcast(ctx, i);
        }
        printAllDeviceData("updateDeviceConnectionState", ctx);
        return count;
    }

    /**
     * Update Connection State info by package name
     *
     * @param packageName
     * @param connectionState
     */
    public int updateDeviceConnectionByPackageName(String packageName, int connectionState, Context ctx)
    {
        // Matches by package_name instead of bt_id. The early check looks only at the first row
        // for the package, while the update sets connected on every row with that package.
        // Example: two devices under one package, the first already at 2: a call with 2 returns 0
        // and the second row keeps its value. No broadcast is sent here.
        Log.d(TAG, "updateDeviceConnectionByPackageName() packageName=" + packageName + "  connected=" + connectionState);

        int count = 0;

        List<DeviceRegistryData> queryList = queryDevicebyPackageNameRegistryData(packageName, ctx);
        if (queryList.size() == 0) {
            Log.e(TAG, "updateDeviceConnectionByPackageName() : getDeviceRegistryDataByDeviceId has 0 value");
            return 0;
        }
        DeviceRegistryData curRegisteredData = queryList.get(0);
        if(curRegisteredData != null && curRegisteredData.isConnected == connectionState) {
            Log.e(TAG, "updateDeviceConnectionByPackageName() : connection state is same.");
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("connected", connectionState);
        // count starts at 0, so an IllegalArgumentException from this update also returns 0, after
        // the database-update request is sent.
        try{
            count = ctx.getContentResolver().update(
                    BaseContentProvider.DEVICE_CONTENT_URI, values,
                    "package_name = ?",
                    new String[] {packageName});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            sendUpdateDBRequestIntent(ctx);
        }

        Log.d(TAG, "updateDeviceConnectionByPackageName updated count : " + count);

        return count;
    }

    /**
     * Update device necklet autoconnection info
     * @param deviceId
     * @param isAvailable
     */
    public int updateDeviceFeatureNeckletAutoConnection(String deviceId, String isAvailable, Context ctx)
    {
        // A null deviceId returns 0 without calling the provider. isAvailable is stored as given,
        // null included, whereas addDeviceRegistryData replaces null with "false".
        Log.d(TAG, "updateDeviceFeatureNeckletAutoConnection() deviceId=" + deviceId + "  isAvailable=" + isAvailable);

        int count=0;

        if(deviceId != null) {
            ContentValues values = new ContentValues();
            values.put("necklet_auto_connection", isAvailable);

            try {
                count = ctx.getContentResolver().update(
                        BaseContentProvider.DEVICE_CONTENT_URI, values,
                        "bt_id = ?",
                        new String[] {deviceId});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                sendUpdateDBRequestIntent(ctx);
            }


            printAllDeviceData("updateDeviceFeatureNeckletAutoConnection", ctx);

            Log.d(TAG, "updateDeviceFeatureNeckletAutoConnection, count:" + count);
        }
        return count;
    }

    /**
     * tablename : device
     * Update latest launch time
     *
     * @param deviceId
     * @return
     */
    public int updateDeviceLastLaunchRegistryData(String deviceId, Context ctx)
    {
        // Keeps last_launch as a 0/1 flag. First every row holding 1 is reset to 0, then the rows
        // with deviceId are set to 1, so after both steps succeed only rows with this bt_id carry
        // the flag. Reversing the order would clear the flag just set.
        Log.d(TAG, "updateDeviceLastLaunchRegistryData() deviceId=" + deviceId);

        int count = 0;

        if(deviceId != null) {
            ContentValues values = new ContentValues();
            values.put("last_launch", 0);

            // reset all last launched device
            try{
                // If this reset throws, count becomes 0 and the flag is still set below, so an
                // older row can keep 1 alongside the new one.
                count = ctx.getContentResolver().update(
                        BaseContentProvider.DEVICE_CONTENT_URI, values,
                        "last_launch = 1",
                        null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                count = 0;
            }
            Log.d(TAG, "updateDeviceLastLaunchRegistryData_1, count:" + count);

            // clear() drops the last_launch 0 entry so the same ContentValues can carry the value
            // 1 for the second update.
            values.clear();
            values.put("last_launch", 1);

            try{
                // The returned count is the number of rows flagged here; if this update throws,
                // count still holds the number of rows reset above and a database-update request
                // is broadcast.
                count = ctx.getContentResolver().update(
                        BaseContentProvider.DEVICE_CONTENT_URI, values,
                        "bt_id = ?",
                        new String[] {deviceId});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                sendUpdateDBRequestIntent(ctx);
            }

            printAllDeviceData("updateDeviceLastLaunchRegistryData", ctx);

            Log.d(TAG, "updateDeviceLastLaunchRegistryData_2, count:" + count);
        }
        return count;
    }

    /**
     * Writes connected 1 for address; initializeDeviceRegistryConnectionState resets every row to
     * this same value.
     */
    public static int updateDeviceRegistryDisconnected(Context context, String address)
    {
        return updateDeviceRegistryConnectionState(context, address, 1);
    }

    /**
     * Writes connected 2 through the same path, including the no-op check and the broadcast on
     * change.
     */
    public static int updateDeviceRegistryConnected(Context context, String address)
    {
        return updateDeviceRegistryConnectionState(context, address, 2);
    }

    /**
     * Creates a throwaway instance and delegates to the three-argument
     * updateDeviceConnectionState. It returns 0 when the row is missing or already in that state,
     * -1 when the update threw, and otherwise the changed row count.
     */
    public static int updateDeviceRegistryConnectionState(Context context, String address, int state)
    {
        Log.d(TAG, "updateDeviceRegistryConnectionState:" + address + ", connectionState = " + state);
        RegistryDbManagerWithProvider deviceRegistryWithMgr = new RegistryDbManagerWithProvider();
        return deviceRegistryWithMgr.updateDeviceConnectionState(address, state, context);
    }

    /**
     * Returns device_fixed_name from the first row whose bt_id matches. It returns null when
     * deviceID is null, the cursor is null or nothing matches. The connected column is not
     * checked.
     */
    public String queryDisconnectedDeviceFixedNameRegistryData(String deviceID,  Context ctx) {
        String deviceFixedName = null;
        Log.e(TAG, "queryDisconnectedDeviceFixedNameRegistryData() deviceId=" + deviceID);
        if(deviceID != null) {
            Cursor cursor = ctx.getContentResolver().query(
                    BaseContentProvider.DEVICE_CONTENT_URI, null,
                    "bt_id = ?",
                    new String[] {deviceID}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    deviceFixedName = cursor.getString(cursor.getColumnIndex("device_fixed_name"));
                }
                cursor.close();
            }
        }
        return deviceFixedName;
    }

    /**
     * Return the list of DeviceRegistryData has deviceName
     *
     * @param  deviceRegistryData
     * @return List<DeviceRegistryData> - empty if nothing was found
     */
    public List<DeviceRegistryData> queryDevicebyDeviceNameRegistryData(DeviceRegistryData deviceRegistryData, Context ctx)
    {
        // Returns every row whose device_name equals the given data's deviceName. A null argument
        // or a null deviceName gives an empty list, not null.
        Log.d(TAG, "queryDevicebyDeviceNameRegistryData() deviceRegistryData=" + deviceRegistryData);
        List<DeviceRegistryData> listDeviceRegistryData = new ArrayList<DeviceRegistryData>();

        if(deviceRegistryData == null) {
            Log.d(TAG, "queryDevicebyDeviceNameRegistryData, size = " + listDeviceRegistryData.size());
            return listDeviceRegistryData;
        }

        if(deviceRegistryData.deviceName != null) {
            Cursor cursor = ctx.getContentResolver().query(
                    BaseContentProvider.DEVICE_CONTENT_URI, null,
                    "device_name = ?",
                    new String[] {deviceRegistryData.deviceName}, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // getColumnCount() chooses the mapping. With more than eight columns, the
                        // eleven-argument constructor also reads model_name, reserved_a,
                        // reserved_b and auto_switch. Otherwise the seven-argument constructor
                        // runs, taking device_fixed_name last instead of third. Every query method
                        // repeats this rule, so a column change must be made in all of them.
                        if(cursor.getColumnCount() > 8) {
                            listDeviceRegistryData.add(new DeviceRegistryData(
                                    cursor.getString(cursor.getColumnIndex("package_name")),
                                    cursor.getString(cursor.getColumnIndex("device_name")),
                                    cursor.getString(cursor.getColumnIndex("device_fixed_name")),
                                    cursor.getString(cursor.getColumnIndex("bt_id")),
                                    cursor.getInt(cursor.getColumnIndex("last_launch")),
                                    cursor.getInt(cursor.getColumnIndex("connected")),
                                    cursor.getString(cursor.getColumnIndex("necklet_auto_connection")),
                                    cursor.getString(cursor.getColumnIndex("model_name")),
                                    cursor.getString(cursor.getColumnIndex("reserved_a")),
                                    cursor.getString(cursor.getColumnIndex("reserved_b")),
                                    cursor.getInt(cursor.getColumnIndex("auto_switch"))));
                        } else {
                            listDeviceRegistryData.add(new DeviceRegistryData(
                                    cursor.getString(cursor.getColumnIndex("package_name")),
                                    cursor.getString(cursor.getColumnIndex("device_name")),
                                    cursor.getString(cursor.getColumnIndex("bt_id")),
                                    cursor.getInt(cursor.getColumnIndex("last_launch")),
                                    cursor.getInt(cursor.getColumnIndex("connected")),
                                    cursor.getString(cursor.getColumnIndex("necklet_auto_connection")),
                                    cursor.getString(cursor.getColumnIndex("device_fixed_name"))));
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();

            }
        }

        Log.d(TAG, "queryDevicebyDeviceNameRegistryData, size = " + listDeviceRegistryData.size());

        return listDeviceRegistryData;
    }

    /**
     * Return the list of DeviceRegistryData has packageName
     *
     * @param  packageName
     * @return List<DeviceRegistryData> - empty if nothing was found
     */
    public List<DeviceRegistryData> queryDevicebyPackageNameRegistryData(String packageName, Context ctx)
    {
        // A null packageName gives an empty list. Several devices can share one package, so more
        // than one row may come back.
        Log.d(TAG, "queryDevicebyPackageNameRegistryData() packageName=" + packageName);
        List<DeviceRegistryData> listDeviceRegistryData = new ArrayList<DeviceRegistryData>();
        if(packageName != null) {
            Cursor cursor = ctx.getContentResolver().query(
                    BaseContentProvider.DEVICE_CONTENT_URI, null,
                    "package_name = ?",
                    new String[] {packageName}, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Same column-count choice of constructor as in the device-name query.
                        if(cursor.getColumnCount() > 8) {
                            listDeviceRegistryData.add(new DeviceRegistryData(
                                    cursor.getString(cursor.getColumnIndex("package_name")),
                                    cursor.getString(cursor.getColumnIndex("device_name")),
                                    cursor.getString(cursor.getColumnIndex("device_fixed_name")),
                                    cursor.getString(cursor.getColumnIndex("bt_id")),
                                    cursor.getInt(cursor.getColumnIndex("last_launch")),
                                    cursor.getInt(cursor.getColumnIndex("connected")),
                                    cursor.getString(cursor.getColumnIndex("necklet_auto_connection")),
                                    cursor.getString(cursor.getColumnIndex("model_name")),
                                    cursor.getString(cursor.getColumnIndex("reserved_a")),
                                    cursor.getString(cursor.getColumnIndex("reserved_b")),
                                    cursor.getInt(cursor.getColumnIndex("auto_switch"))));
                        } else {
                            listDeviceRegistryData.add(new DeviceRegistryData(
                                    cursor.getString(cursor.getColumnIndex("package_name")),
                                    cursor.getString(cursor.getColumnIndex("device_name")),
                                    cursor.getString(cursor.getColumnIndex("bt_id")),
                                    cursor.getInt(cursor.getColumnIndex("last_launch")),
                                    cursor.getInt(cursor.getColumnIndex("connected")),
                                    cursor.getString(cursor.getColumnIndex("necklet_auto_connection")),
                                    cursor.getString(cursor.getColumnIndex("device_fixed_name"))));
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        }

        Log.d(TAG, "queryDevicebyPackageNameRegistryData, size = " + listDeviceRegistryData.size());

        return listDeviceRegistryData;
    }

    /**
     * Return the list of DeviceRegistryData has modelName
     *
     * @param  modelName
     * @return List<DeviceRegistryData> - empty if nothing was found
     */
    public List<DeviceRegistryData> queryDevicebyModelNameRegistryData(String modelName, Context ctx)
    {
        // A null modelName gives an empty list; every row with that model_name is returned.
        Log.d(TAG, "queryDevicebyModelNameRegistryData() modelName=" + modelName);
        List<DeviceRegistryData> listDeviceRegistryData = new ArrayList<DeviceRegistryData>();
        if(modelName != null) {
            Cursor cursor = ctx.getContentResolver().query(
                    BaseContentProvider.DEVICE_CONTENT_URI, null,
                    "model_name = ?",
                    new String[] {modelName}, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Same column-count choice of constructor as in the other list queries.
                        if (cursor.getColumnCount() > 8) {
                            listDeviceRegistryData.add(new DeviceRegistryData(
                                    cursor.getString(cursor.getColumnIndex("package_name")),
                                    cursor.getString(cursor.getColumnIndex("device_name")),
                                    cursor.getString(cursor.getColumnIndex("device_fixed_name")),
                                    cursor.getString(cursor.getColumnIndex("bt_id")),
                                    cursor.getInt(cursor.getColumnIndex("last_launch")),
                                    cursor.getInt(cursor.getColumnIndex("connected")),
                                    cursor.getString(cursor.getColumnIndex("necklet_auto_connection")),
                                    cursor.getString(cursor.getColumnIndex("model_name")),
                                    cursor.getString(cursor.getColumnIndex("reserved_a")),
                                    cursor.getString(cursor.getColumnIndex("reserved_b")),
                                    cursor.getInt(cursor.getColumnIndex("auto_switch"))));
                        } else {
                            listDeviceRegistryData.add(new DeviceRegistryData(
                                    cursor.getString(cursor.getColumnIndex("package_name")),
                                    cursor.getString(cursor.getColumnIndex("device_name")),
                                    cursor.getString(cursor.getColumnIndex("bt_id")),
                                    cursor.getInt(cursor.getColumnIndex("last_launch")),
                                    cursor.getInt(cursor.getColumnIndex("connected")),
                                    cursor.getString(cursor.getColumnIndex("necklet_auto_connection")),
                                    cursor.getString(cursor.getColumnIndex("device_fixed_name"))));
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        }

        Log.d(TAG, "queryDevicebyModelNameRegistryData, size = " + listDeviceRegistryData.size());

        return listDeviceRegistryData;
    }

    /**
     * Return the list of DeviceRegistryData has deviceId
     *
     * @param  deviceID
     * @return List<DeviceRegistryData> - empty if nothing was found
     */
    public List<DeviceRegistryData> queryDevicebyDeviceIdRegistryData(String deviceID, Context ctx)
    {
        // The update methods call this to check that a row exists and to compare current values. A
        // null deviceID or ctx gives an empty list, which those callers treat as no row and answer
        // with 0. Each mapped row is also logged.
        Log.e(TAG, "queryDevicebyDeviceIdRegistryData() deviceId=" + deviceID + ", ctx = " + ctx);
        List<DeviceRegistryData> listDeviceRegistryData = new ArrayList<DeviceRegistryData>();
        if(deviceID != null && ctx != null) {
            Cursor cursor = ctx.getContentResolver().query(
                    BaseContentProvider.DEVICE_CONTENT_URI, null,
                    "bt_id = ?",
                    new String[] {deviceID}, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Same eight-column threshold as the other queries picks the constructor
                        // here.
                        if(cursor.getColumnCount() > 8) {
                            DeviceRegistryData data = new DeviceRegistryData(
                                    cursor.getString(cursor.getColumnIndex("package_name")),
                                    cursor.getString(cursor.getColumnIndex("device_name")),
                                    cursor.getString(cursor.getColumnIndex("device_fixed_name")),
                                    cursor.getString(cursor.getColumnIndex("bt_id")),
                                    cursor.getInt(cursor.getColumnIndex("last_launch")),
                                    cursor.getInt(cursor.getColumnIndex("connected")),
                                    cursor.getString(cursor.getColumnIndex("necklet_auto_connection")),
                                    cursor.getString(cursor.getColumnIndex("model_name")),
                                    cursor.getString(cursor.getColumnIndex("reserved_a")),
                                    cursor.getString(cursor.getColumnIndex("reserved_b")),
                                    cursor.getInt(cursor.getColumnIndex("auto_switch")));
                            listDeviceRegistryData.add(data);
                            Log.d(TAG, "DeviceRegistryData : " + data);
                        } else {
                            DeviceRegistryData data = new DeviceRegistryData(
                                    cursor.getString(cursor.getColumnIndex("package_name")),
                                    cursor.getString(cursor.getColumnIndex("device_name")),
                                    cursor.getString(cursor.getColumnIndex("bt_id")),
                                    cursor.getInt(cursor.getColumnIndex("last_launch")),
                                    cursor.getInt(cursor.getColumnIndex("connected")),
                                    cursor.getString(cursor.getColumnIndex("necklet_auto_connection")),
                                    cursor.getString(cursor.getColumnIndex("device_fixed_name")));
                            listDeviceRegistryData.add(data);
                            Log.d(TAG, "DeviceRegistryData : " + data);
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        }

        Log.d(TAG, "queryDevicebyDeviceIdRegistryData, size = " + listDeviceRegistryData.size());

        return listDeviceRegistryData;
    }


    /**
     * Return the list of DeviceRegistryData has AutoSwitcFeature
     *
     * @return List<DeviceRegistryData> - null if failed to get rows
     */
    public List<DeviceRegistryData> queryDevicebyAutoSwitchFeatureRegistryData(Context ctx)
    {
        // Selects rows with auto_switch = 1. Unlike the other list queries, an exception from the
        // resolver makes this return null instead of an empty list, so callers must handle both
        // null and empty.
        Log.e(TAG, "queryDevicebyAutoSwitchFeatureRegistryData()");
        List<DeviceRegistryData> listDeviceRegistryData = new ArrayList<DeviceRegistryData>();

            // cursor is declared outside the try so the mapping below can use it after a
            // successful query.
            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(
                        BaseContentProvider.DEVICE_CONTENT_URI, null,
                        "auto_switch = 1",
                        null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Rows map through the same eight-column rule as the other queries.
                        if (cursor.getColumnCount() > 8) {
                            DeviceRegistryData data = new DeviceRegistryData(
                                    cursor.getString(cursor.getColumnIndex("package_name")),
                                    cursor.getString(cursor.getColumnIndex("device_name")),
                                    cursor.getString(cursor.getColumnIndex("device_fixed_name")),
                                    cursor.getString(cursor.getColumnIndex("bt_id")),
                                    cursor.getInt(cursor.getColumnIndex("last_launch")),
                                    cursor.getInt(cursor.getColumnIndex("connected")),
                                    cursor.getString(cursor.getColumnIndex("necklet_auto_connection")),
                                    cursor.getString(cursor.getColumnIndex("model_name")),
                                    cursor.getString(cursor.getColumnIndex("reserved_a")),
                                    cursor.getString(cursor.getColumnIndex("reserved_b")),
                                    cursor.getInt(cursor.getColumnIndex("auto_switch")));
                            listDeviceRegistryData.add(data);
                            Log.d(TAG, "DeviceRegistryData : " + data);
                        } else {
                            DeviceRegistryData data = new DeviceRegistryData(
                                    cursor.getString(cursor.getColumnIndex("package_name")),
                                    cursor.getString(cursor.getColumnIndex("device_name")),
                                    cursor.getString(cursor.getColumnIndex("bt_id")),
                                    cursor.getInt(cursor.getColumnIndex("last_launch")),
                                    cursor.getInt(cursor.getColumnIndex("connected")),
                                    cursor.getString(cursor.getColumnIndex("necklet_auto_connection")),
                                    cursor.getString(cursor.getColumnIndex("device_fixed_name")));
                            listDeviceRegistryData.add(data);
                            Log.d(TAG, "DeviceRegistryData : " + data);
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

        Log.d(TAG, "queryDevicebyDeviceIdRegistryData, size = " + listDeviceRegistryData.size());

        return listDeviceRegistryData;
    }

    /**
     * Return all the rows on DB
     *
     * @return List<DeviceRegistryData> - A list of DeviceRegistryData, empty if nothing was found
     */
    public List<DeviceRegistryData> queryAllDeviceRegistryData(Context ctx)
    {
        // Reads every row with no selection; printAllDeviceData builds its dump from this.
        Log.d(TAG, "queryAllDeviceRegistryData()");
        List<DeviceRegistryData> listDeviceRegistryData = new ArrayList<DeviceRegistryData>();

        Cursor cursor = ctx.getContentResolver().query(
                BaseContentProvider.DEVICE_CONTENT_URI, null, null, null, null);

        // A null cursor or an empty table both give an empty list.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if(cursor.getColumnCount() > 8) {
                        listDeviceRegistryData.add(new DeviceRegistryData(
                                cursor.getString(cursor.getColumnIndex("package_name")),
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getString(cursor.getColumnIndex("device_fixed_name")),
                                cursor.getString(cursor.getColumnIndex("bt_id")),
                                cursor.getInt(cursor.getColumnIndex("last_launch")),
                                cursor.getInt(cursor.getColumnIndex("connected")),
                                cursor.getString(cursor.getColumnIndex("necklet_auto_connection")),
                                cursor.getString(cursor.getColumnIndex("model_name")),
                                cursor.getString(cursor.getColumnIndex("reserved_a")),
                                cursor.getString(cursor.getColumnIndex("reserved_b")),
                                cursor.getInt(cursor.getColumnIndex("auto_switch"))));
                    } else {
                        listDeviceRegistryData.add(new DeviceRegistryData(
                                cursor.getString(cursor.getColumnIndex("package_name")),
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getString(cursor.getColumnIndex("bt_id")),
                                cursor.getInt(cursor.getColumnIndex("last_launch")),
                                cursor.getInt(cursor.getColumnIndex("connected")),
                                cursor.getString(cursor.getColumnIndex("necklet_auto_connection")),
                                cursor.getString(cursor.getColumnIndex("device_fixed_name"))));
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        Log.d(TAG, "queryAllDeviceRegistryData, size = " + listDeviceRegistryData.size());

        return listDeviceRegistryData;
    }

    /**
     * Query a row which was last launched
     *
     * @return List<DeviceRegistryData> - empty if nothing was found.
     */
    public List<DeviceRegistryData> queryLastLaunchDeviceRegistryData(Context ctx)
    {
        // Returns rows with last_launch = 1; updateDeviceLastLaunchRegistryData aims to leave one
        // device flagged, but the result is a list and may be empty. This uses the query overload
        // that also takes a cancellation signal, passed as null.
        Log.d(TAG, "queryLastLaunchDeviceRegistryData()");
        List<DeviceRegistryData> listDeviceRegistryData = new ArrayList<DeviceRegistryData>();

        Cursor cursor = ctx.getContentResolver().query(
                BaseContentProvider.DEVICE_CONTENT_URI,
                null,
                "last_launch = 1",
                null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Same column-count choice of constructor as the other list queries.
                    if (cursor.getColumnCount() > 8) {
                        listDeviceRegistryData.add(new DeviceRegistryData(
                                cursor.getString(cursor.getColumnIndex("package_name")),
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getString(cursor.getColumnIndex("device_fixed_name")),
                                cursor.getString(cursor.getColumnIndex("bt_id")),
                                cursor.getInt(cursor.getColumnIndex("last_launch")),
                                cursor.getInt(cursor.getColumnIndex("connected")),
                                cursor.getString(cursor.getColumnIndex("necklet_auto_connection")),
                                cursor.getString(cursor.getColumnIndex("model_name")),
                                cursor.getString(cursor.getColumnIndex("reserved_a")),
                                cursor.getString(cursor.getColumnIndex("reserved_b")),
                                cursor.getInt(cursor.getColumnIndex("auto_switch"))));
                    } else {
                        listDeviceRegistryData.add(new DeviceRegistryData(
                                cursor.getString(cursor.getColumnIndex("package_name")),
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getString(cursor.getColumnIndex("bt_id")),
                                cursor.getInt(cursor.getColumnIndex("last_launch")),
                                cursor.getInt(cursor.getColumnIndex("connected")),
                                cursor.getString(cursor.getColumnIndex("necklet_auto_connection")),
                                cursor.getString(cursor.getColumnIndex("device_fixed_name"))));
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        Log.d(TAG, "queryLastLaunchDeviceRegistryData, size = " + listDeviceRegistryData.size());

        return listDeviceRegistryData;
    }

    /**
     * delete a row from DB for a specified application
     *
     * @param packageName
     * @return
     */
    public int deleteDeviceRegistryData(String packageName, Context ctx)
    {
        // Removes every row for packageName, which can cover several devices. A null name returns
        // 0 without a provider call, and an IllegalArgumentException leaves the count at 0.
        Log.d(TAG, "deleteDeviceRegistryData() packageName=" + packageName);

        int rowsDeleted = 0;

        if(packageName != null) {
            String where = "package_name=?";
            String[] selectionArgs = {packageName};
            try{
                rowsDeleted = ctx.getContentResolver().delete(
                    BaseContentProvider.DEVICE_CONTENT_URI, where, selectionArgs);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            printAllDeviceData("deleteDeviceRegistryData", ctx);
            Log.d(TAG, "deleteDeviceRegistryData, rowsDeleted:" + rowsDeleted);
        }


        return rowsDeleted;
    }

    /**
     * delete a row from DB for deviceID
     *
     * @param deviceID
     * @return
     */
    public int deleteDeviceRegistryDataDeviceID(String deviceID,  Context ctx)
    {
        // Removes the rows whose bt_id equals deviceID; selectionArgs holds deviceID by the time
        // delete runs, and a null deviceID returns 0.
        Log.d(TAG, "deleteDeviceRegistryDataDeviceID() deviceID=" + deviceID);

        int rowsDeleted = 0;

        if(deviceID != null) {
            String where = "bt_id=?";
            String selectionArgs[] = {""};
            selectionArgs[0] = deviceID;
            try {
                rowsDeleted = ctx.getContentResolver().delete(
                        BaseContentProvider.DEVICE_CONTENT_URI, where, selectionArgs);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            printAllDeviceData("deleteDeviceRegistryData", ctx);

            Log.d(TAG, "deleteDeviceRegistryData, rowsDeleted:" + rowsDeleted);
        }
        return rowsDeleted;
    }

    public int deleteDeviceRegistryDataDeviceModelName(String modelName, Context ctx)
    {
        // Same pattern keyed on model_name, so all devices of one model are removed together.
        Log.d(TAG, "deleteDeviceRegistryDataDeviceModelName() modelName=" + modelName);

        int rowsDeleted = 0;

        if(modelName != null) {
            String where = "model_name=?";
            String selectionArgs[] = {modelName};
            try {
                rowsDeleted = ctx.getContentResolver().delete(
                        BaseContentProvider.DEVICE_CONTENT_URI, where, selectionArgs);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            printAllDeviceData("deleteDeviceRegistryData", ctx);

            Log.d(TAG, "deleteDeviceRegistryDataDeviceModelName, rowsDeleted:" + rowsDeleted);
        }
        return rowsDeleted;
    }

    /**
     * Delete all the rows on DB
     * @return
     */
    public int deleteAllDeviceRegistryData(Context ctx)
    {
        // A null selection deletes every row; the count is what the provider reports, or 0 if it
        // threw.
        Log.d(TAG, "deleteAllDeviceRegistryData:");
        int rowsDeleted = 0;
        try{
            rowsDeleted = ctx.getContentResolver().delete(
                BaseContentProvider.DEVICE_CONTENT_URI, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        printAllDeviceData("deleteAllDeviceRegistryData", ctx);

        Log.d(TAG, "deleteAllDeviceRegistryData, rowsDeleted:" + rowsDeleted);

        return rowsDeleted;
    }

    /**
     * Writes connected 1 on every row, the value updateDeviceRegistryDisconnected uses, and
     * returns how many rows changed. It does not compare current values, broadcast or dump the
     * table.
     */
    public static int initializeDeviceRegistryConnectionState(Context context) {
        Log.d(TAG, "initializeDeviceRegistryConnectionState");
        int count = 0;
        try{
            ContentValues values = new ContentValues();
            values.put("connected", 1);

            // A null selection applies the update to every row in the device table.
            count = context.getContentResolver()
                    .update(BaseContentProvider.DEVICE_CONTENT_URI, values,
                            null, null);

        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException while updateDeviceRegistryConnectionState");
            e.printStackTrace();
        }
        Log.d(TAG, "initializeDeviceRegistryConnectionState, count:" + count);
        return count;
    }
/**
     * Print all the rows on DB
     */
    public void printAllDeviceData(String from, Context ctx)
    {
        // The dump costs a full-table query, so it runs only when DEBUGGABLE() is true; from is
        // logged to show which method triggered it.
        if(DEBUGGABLE())
        {
            List<DeviceRegistryData> result = queryAllDeviceRegistryData(ctx);
            if(result != null)
            {
            Log.d(TAG, "DB:: called from "+from);
            Log.d(TAG, "DB:: Device list!!");
            for(DeviceRegistryData data : result) {
                Log.d(TAG, "DB:: " + data);
            }
            }
        }
    }

    /**
     * True only when Build.TYPE is exactly "eng"; userdebug and user builds give false.
     */
    public static boolean isEngBuild() {
        return Build.TYPE.equals("eng");
    }

    /**
     * A NoSuchMethodError from the build check is logged and treated as not debuggable, so the
     * dumps stay off.
     */
    public static final boolean DEBUGGABLE() {
        boolean isDebuggable = false;
        try {
            isDebuggable = isEngBuild();
        } catch (NoSuchMethodError ex){
            Log.v(TAG, ex.toString());
        }
        return isDebuggable;
    }

    /**
     * Broadcasts the REQUEST_UPDATE_DB action with no extras, but only when
     * FileEncryptionUtils.isUserUnlocked reports true; otherwise the call does nothing. Many
     * update methods call it from their IllegalArgumentException handlers.
     */
    public static void sendUpdateDBRequestIntent(Context context) {
        boolean isUserUnlocked;
        isUserUnlocked = FileEncryptionUtils.isUserUnlocked(context);
        Log.d(TAG, "sendUpdateDBRequestIntent() userUnlocked : " + isUserUnlocked);
        if(isUserUnlocked) {
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.hostmanager.REQUEST_UPDATE_DB");
            BroadcastHelper.sendBroadcast(context,intent);
        }
    }
}
