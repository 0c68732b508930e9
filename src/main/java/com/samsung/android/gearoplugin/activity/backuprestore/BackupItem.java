package com.samsung.android.gearoplugin.activity.backuprestore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a watch backup ("Settings", "Watch faces", ...) as the watch lists it: its name,
 * size and last backup time, plus the progress the screens keep while a backup or restore runs.
 * The keys are the ones the watch uses in its backup and restore messages.
 */
public class BackupItem {
    public static final String KEY_BACKUP_ITEM = "backup_item";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_BACKUP_SIZE = "backup_size";
    public static final String KEY_CID_LIST = "cid_list";

    public String itemName;
    public long backupSize;
    public long lastBackupTimeStamp;
    /** Content ids of the item in the cloud; sent back unchanged when the item is restored. */
    public JSONArray cidList;
    /** 101 listed, 102 backup running, 103 cancelling, 104 finished (see HMBackupItemsAdapter). */
    public int stage = 101;
    public String status;
    public int percentage;

    public BackupItem(String itemName, long backupSize, long lastBackupTimeStamp) {
        this.itemName = itemName;
        this.backupSize = backupSize;
        this.lastBackupTimeStamp = lastBackupTimeStamp;
    }

    /** Reads one entry of the watch's item list; size, time and cid list may be missing. */
    public BackupItem(JSONObject json) throws JSONException {
        this(json.getString(KEY_BACKUP_ITEM), json.optLong(KEY_BACKUP_SIZE, 0),
                json.optLong(KEY_TIMESTAMP, 0));
        cidList = json.optJSONArray(KEY_CID_LIST);
    }

    /** Writes the keys that the JSONObject constructor reads. */
    public JSONObject converToJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_BACKUP_ITEM, itemName);
            json.put(KEY_TIMESTAMP, lastBackupTimeStamp);
            json.put(KEY_BACKUP_SIZE, backupSize);
            if (cidList != null) {
                json.put(KEY_CID_LIST, cidList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The item's name alone, as a backup request names the items to back up. */
    public JSONObject getNameJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_BACKUP_ITEM, itemName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The item's name with its cloud content ids, as a restore request names the items. */
    public JSONObject getNameJSONForRestore() {
        JSONObject json = getNameJSON();
        try {
            json.put(KEY_CID_LIST, cidList != null ? cidList : new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "BackupItem{" + itemName + ", size=" + backupSize + ", time=" + lastBackupTimeStamp + "}";
    }
}
