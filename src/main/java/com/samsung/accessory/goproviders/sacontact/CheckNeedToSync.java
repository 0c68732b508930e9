/*
 * Decides whether the phone's contacts must be synced again to the gear by keeping one integer
 * hash per raw contact, built from that contact's data rows and persisted as JSON in
 * SharedPreferences together with the last sync time. getInstance creates the shared instance;
 * startServiceIfNeeded calls changeHandlerInternal, which on first use builds or loads the map on
 * a background thread and otherwise calls isDataChanged to compare a freshly built map with the
 * stored one. Each check stages a candidate map and gear timestamp, which become the stored state
 * only when a later call passes a different gear sync time. The static flags isBusy, isCleared and
 * isDisabled are shared across calls; after any exception the checker disables itself and reports
 * true from then on.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Base64;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class CheckNeedToSync {

    private static final String TAG ="CheckNeedToSync";
    /**
     * Static, set by the constructor and returned by getContext.
     */
    static Context mContext;

    static Object lock = new Object();
    static CheckNeedToSync mInstance = null;

    /**
     * True while a check runs inside the synchronized block; a concurrent caller that sees it sets
     * isPending and returns false.
     */
    static boolean isBusy = false;
    /**
     * Set by clearCurrentContext; the next check reloads the stored state and forces a sync.
     */
    static boolean isCleared  = false;
    /**
     * Once true, startServiceIfNeeded returns true without checking anything; disabledMessage
     * holds the reason.
     */
    public static boolean isDisabled  =false;
    public static String disabledMessage = null;

    /**
     * Milliseconds slept after each check, grown or reset by the backoff in changeHandlerInternal.
     */
    private static long mDelayCalculate = 1000;
    private static long mLastCalculatedTimeStamp ;

    /**
     * buildHashMap hashes columns 1 to 11 of this projection by position, so reordering or adding
     * columns changes every stored hash and makes all contacts look changed.
     */
    String [] mProjectionMapForBig = {
            Data.RAW_CONTACT_ID, // 0
            Data.IS_PRIMARY, // 1
            Data.IS_SUPER_PRIMARY, // 2
            Data.DATA1,  // 3
            Data.DATA2,  // 4
            Data.DATA3,  // 5
            Data.DATA4,  // 6
            Data.DATA5,  // 7
            Data.DATA6,  // 8
            Data.DATA7,  // 9
            Data.DATA15,  // 10
            Data.STARRED, // 11
    };

    String [] mProjectionMapForSmall = {
            Data.RAW_CONTACT_ID, // 0
            Data.IS_PRIMARY, // 1
            Data.IS_SUPER_PRIMARY, // 2
            Data.DATA1,  // 3
            Data.DATA2,  // 4
            Data.DATA3,  // 5
            Data.DATA4,  // 6
            Data.STARRED, // 7
    };

    /**
     * Raw contact id string to hash of its data rows; null means the map is not yet loaded or
     * built.
     */
    HashMap<String,Integer> mHashMap = null;
    Long mLast_sync_time = null;

    /**
     * Snapshot staged by isDataChanged, promoted to mHashMap once the gear reports a different
     * sync time.
     */
    HashMap<String,Integer> mCandidateHashMap = null;
    Long mCandidateLast_sync_time = null;

    /**
     * True while the background thread started by initMapInBackground runs.
     */
    boolean isInitiating = false;
    public boolean isPending = false;

    private CheckNeedToSync(Context context){
        mContext = context;
    }

    /**
     * Reads the single largest contact_last_updated_timestamp by sorting descending with limit 1;
     * returns 0 when there are no contacts.
     */
    private long GETMAXTIMESTAMP(){
        Cursor cur = null;
        long mLastTimeStamp = 0;
        try {
            cur = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI
                    .buildUpon().appendQueryParameter("limit", "1").build(), new String[]{Contacts.CONTACT_LAST_UPDATED_TIMESTAMP}, null, null, "contact_last_updated_timestamp DESC ");
            if (cur != null) {
                if (cur.moveToNext()) {
                    mLastTimeStamp = cur.getLong(cur.getColumnIndex(Contacts.CONTACT_LAST_UPDATED_TIMESTAMP));
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return mLastTimeStamp;
    }

    /**
     * Stores maxTS under lastUpdatedTime in the same preference file that holds mLast_sync_time.
     */
    private void SETFORCEGEARTIMESTAMP(long maxTS){
        SharedPreferences prefPhoneIndex = mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);
        SAContactB2LogUtil.secI(TAG,  "prev timestamp : " + mCandidateLast_sync_time + " set the last update time to " + maxTS );
        SharedPreferences.Editor ed;
        ed = prefPhoneIndex.edit();
        long lastUpdatedTime = maxTS;
        ed.putLong("lastUpdatedTime", lastUpdatedTime);
        ed.commit();
    }

    /**
     * Returns false when loadHashMap yields null, which happens for a missing, empty or unparsable
     * stored map.
     */
    private synchronized boolean loadCurrentContext(){
        SharedPreferences prefPhoneIndex = mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);
        mHashMap = loadHashMap();
        mLast_sync_time = prefPhoneIndex.getLong("mLast_sync_time", 0);

        if (mHashMap == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sets isCleared so the next check reloads the stored state and reports that a sync is needed.
     */
    private void clearCurrentContext(){
        SharedPreferences prefPhoneIndex = mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);
        prefPhoneIndex.edit().remove("mLast_sync_time");
        prefPhoneIndex = mContext.getSharedPreferences("mHashMap", Context.MODE_PRIVATE);
        prefPhoneIndex.edit().remove("My_map");
        isCleared = true;
    }

    /**
     * Replaces the in-memory map and sync time and writes the map out as JSON through saveHashMap.
     */
    private synchronized void setCurrentContext(HashMap<String, Integer> hash_Map, Long last_sync_time){
        SharedPreferences prefPhoneIndex = mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);

        SAContactB2LogUtil.secI(TAG, "STORE mHashMap " + hash_Map.size() + " mHashMap keys," +Arrays.toString(hash_Map.keySet().toArray()));
        mHashMap =  hash_Map;
        saveHashMap(hash_Map);
        mLast_sync_time = last_sync_time;
        prefPhoneIndex.edit().putLong("mLast_sync_time", mLast_sync_time);
    }

    /**
     * Any exception thrown during the check disables the checker for good and returns true, so the
     * caller starts the sync rather than miss one.
     */
    public boolean startServiceIfNeeded(long gear_sync_time , long lastUpdatedTime) {
        try {
            if(isDisabled){
                SAContactB2LogUtil.secI(TAG, "Disabled because " + disabledMessage);
                return true;
            }else{
                return changeHandlerInternal(gear_sync_time, lastUpdatedTime);
            }
        }catch (Exception e){
            e.printStackTrace();
            isDisabled  = true;
            disabledMessage = e.toString();
            return true;
        }
    }

    /**
     * Returns true when a sync should start. The inner do-while(false) is a breakable block that
     * tests, in order, first-time initialization, a changed profile, an initialization still
     * running, and a busy checker; only then is the data compared. The outer loop repeats while no
     * sync was found and another caller set isPending in the meantime.
     */
    private boolean changeHandlerInternal(long gearSyncTimeStamp, long lastupdate) {
        boolean rval=false;
        do {
            // Computed from the field isInitiating before the local of the same name is declared
            // on the next line, so a map already loading is not started twice.
            final boolean isInitializing = mHashMap==null && !isInitiating;
            final boolean isInitiating = this.isInitiating;
            // True whenever the profile's update timestamp differs from lastupdate.
            final boolean profileChanged = checkProfileChanged(lastupdate);
            final boolean isCleared = CheckNeedToSync.isCleared;
            rval =false;
            do {
                if (isInitializing) {
                    SAContactB2LogUtil.secI(TAG, "needToInit");
                    initMapInBackground(gearSyncTimeStamp);
                    rval = true;
                    break;
                }
                if (profileChanged) {
                    SAContactB2LogUtil.secI(TAG, "profileChanged!");
                    rval = true;
                    break;
                }
                if (isInitiating) {
                    SAContactB2LogUtil.secI(TAG, "nowInitializing");
                    rval = true;
                    break;
                }

                SAContactB2LogUtil.secI(TAG, "isBusy : " + isBusy + " isInitiating : " + this.isInitiating +  " isPending : " + isPending );
                // Returns false at once without looping; the pending flag makes the running check
                // loop one more time.
                if (isBusy) {
                    isPending = true;
                    return rval;
                }

                if (!this.isInitiating) {
                    boolean syncRequired = false;
                    synchronized (this) {
                        isBusy = true;
                        isPending = false;
                        long contactTimeStamp = GETMAXTIMESTAMP();
                        syncRequired = isDataChanged(gearSyncTimeStamp);
                        if(syncRequired){
                            // Backoff: if more time has passed since the last check that found
                            // changes than mDelayCalculate clamped to 2000–10000 ms, the delay
                            // resets to 1000; otherwise it grows by a third, capped at 120000.
                            // From 1000 it goes to 1333, 1777, 2369 under integer division.
                            if(System.currentTimeMillis() - mLastCalculatedTimeStamp > Math.min(Math.max(mDelayCalculate,2000), 10000)){
                                mDelayCalculate = 1000;
                            }else{
                                mDelayCalculate = Math.min(mDelayCalculate + mDelayCalculate/3, 120000);
                            }
                        }
                        // The sleep happens while the monitor is still held, so calls made
                        // meanwhile wait here.
                        SystemClock.sleep(mDelayCalculate);
                        if(syncRequired){
                            mLastCalculatedTimeStamp = System.currentTimeMillis();
                        }
                        isBusy = false;
                        // Uses the isCleared value captured at loop start; the static flag is
                        // reset before reloading.
                        if (isCleared) {
                            CheckNeedToSync.isCleared = false;
                            loadCurrentContext();
                            syncRequired = true;
                        }
                        // When nothing changed and the provider service is not running, the newest
                        // contact timestamp is saved as the gear timestamp, and the updated local
                        // is what the next loop pass compares against.
                        if (!syncRequired && !isServiceRunning(SAContactB2ContactProviderImpl.class.getName())) {
                            //forcingUpdate
                            if(mCandidateLast_sync_time!=null){
                                SETFORCEGEARTIMESTAMP(contactTimeStamp);
                                gearSyncTimeStamp = contactTimeStamp;
                            }
                        }
                        rval = syncRequired;
                        break;
                    }
                }
                // Reached only when initialization started after the snapshot taken at the top of
                // the loop.
                rval = true;
            } while (false);
            if (rval) {
                SAContactB2LogUtil.secI(TAG, "Start service for sending file!!");
            }
        } while (!rval && isPending);
        return rval;
    }

    /**
     * Any failure while listing services counts as running, which skips the timestamp write in
     * changeHandlerInternal.
     */
    private boolean isServiceRunning(String serviceClassName){
        boolean isRunning = false;
        try {

            ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo service : services) {
                if (serviceClassName.equals(service.service.getClassName())) {
                    isRunning = true;
                    break;
                }
            }
            if (isRunning) {
                SAContactB2LogUtil.secI(TAG, "Service is running");
            } else {
                SAContactB2LogUtil.secI(TAG, "Service is died");
            }
        }catch (Exception e){
            e.printStackTrace();
            isRunning = true;
        }
        return isRunning;
    }

    /**
     * Starts at most one loader thread: a gear time of -1 builds nothing, a stored map is loaded
     * if present, otherwise a full map from timestamp 0 is built and stored with the gear time. An
     * exception disables the checker, and isInitiating is cleared in every case.
     */
    private synchronized void initMapInBackground(final long gear_sync_time) {
        if (mHashMap != null || isInitiating) {
            return;
        }

        synchronized (mInstance) {
            if(mHashMap == null) {
                isInitiating = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (gear_sync_time != -1 && !loadCurrentContext()) {
                                long last_sync_time_before_read_db = gear_sync_time;
                                HashMap<String, Integer> hash_Map = buildHashMap(0);
                                long last_sync_time_after_read_db = last_sync_time_before_read_db;
                                setCurrentContext(hash_Map, last_sync_time_after_read_db);
                            }
                        } catch (Exception e) {
                            isDisabled = true;
                        }
                        isInitiating = false;
                    }

                }, "THR:initMapInBackground").start();
            }
        }
    }

    /**
     * Promotes the staged candidate if the gear time moved, stages a new candidate, then compares
     * contacts updated since mLast_sync_time with mHashMap. For example, a candidate staged with
     * gear time 500 is promoted by a call passing 700, but a repeated call with 500 keeps the
     * current state.
     */
    private synchronized boolean isDataChanged(long gearSyncTime){
        boolean isSyncRequired = false;

        SAContactB2LogUtil.secI(TAG , "gear Sync time : " + (gearSyncTime % 1000000)
                +  " prevSyncTime :" + (mCandidateLast_sync_time == null ? "null" :(mCandidateLast_sync_time % 1000000))
                +  " currentSyncTime " + (mLast_sync_time == null ? "null" :(mLast_sync_time % 1000000)));
        if(mCandidateLast_sync_time!=null && mCandidateLast_sync_time!=gearSyncTime){
            SAContactB2LogUtil.secI(TAG, "save prefernce FROM mHashMap.size() : "+ mHashMap.size() + " TO " + mCandidateHashMap.size());
            setCurrentContext(mCandidateHashMap, mCandidateLast_sync_time);
        }

        // This copy is the object stored as the new candidate and is edited in place by the merge
        // loop below.
        HashMap<String,Integer> prevHashMap = new HashMap<String,Integer>(mHashMap);
        mCandidateLast_sync_time = gearSyncTime;
        mCandidateHashMap = prevHashMap;

        // Only raw contacts whose contact timestamp is after the last sync time are rehashed, so
        // unchanged contacts are absent from currentHashMap.
        HashMap<String, Integer> currentHashMap = buildHashMap(mLast_sync_time == null ? 0 :mLast_sync_time);
        // Stops at the first rid that is new or whose hash differs; the full map is still merged
        // below.
        for(String rid : currentHashMap.keySet()){
            if(mHashMap.containsKey(rid)) {
                if(!mHashMap.get(rid).equals(currentHashMap.get(rid))){
                    SAContactB2LogUtil.secI(TAG, "sync requried because " +mHashMap.get(rid) +" / " +  currentHashMap.get(rid)
                    + " is different with rid " + rid);
                    isSyncRequired = true;
                    break;
                }
            }else{
                SAContactB2LogUtil.secI(TAG, "sync requried because mHashMap don't have new rid" + rid
                + " mHashMap Size " + mHashMap.size() + " currentMap Size " + currentHashMap.size());
                isSyncRequired = true;
                break;
            }

        }

        // Rids in mHashMap that are no longer among the non-deleted raw contacts are marked -1 and
        // force a sync.
        HashSet<String> rid_set = getRawContactIds();
        for (String rid : mHashMap.keySet()){
            if(!rid_set.contains(rid)){
                currentHashMap.put(rid, -1);
                isSyncRequired = true;
            }
        }

        // A -1 removes the rid from the candidate and any other value overwrites it, so the
        // candidate holds the state the gear will have after this sync.
        for (String aLong_strID : currentHashMap.keySet()) {
            final int latestHashVal = currentHashMap.get(aLong_strID);
            if(latestHashVal==-1){
                SAContactB2LogUtil.secI(TAG, "raw contact deleted! : " + aLong_strID);
                prevHashMap.remove(aLong_strID); //remove inactive rid
            }else{
                prevHashMap.put(aLong_strID, latestHashVal);
            }
        }
        SAContactB2LogUtil.secI(TAG, "isSyncRequired " +  isSyncRequired + " total HashMap : " + mHashMap.size());
        return isSyncRequired;
    }

    /**
     * Returns true when the profile's update timestamp differs from the argument; with no profile
     * row the timestamp stays 0, so an argument of 0 returns false.
     */
    private boolean checkProfileChanged(long TIMESTAMP){
        Cursor cur = null;
        long mLastTimeStamp = 0;
        try {
            cur = mContext.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, new String[]{
                    Contacts.CONTACT_LAST_UPDATED_TIMESTAMP
            }, null, null, null);
            if (cur != null) {
                if (cur.moveToNext()) {
                    mLastTimeStamp = cur.getLong(cur.getColumnIndex(Contacts.CONTACT_LAST_UPDATED_TIMESTAMP));
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        if(TIMESTAMP==mLastTimeStamp)return false;
        return true;
    }
    /**
     * Stores the whole map as one JSON string under the key My_map.
     */
    private void saveHashMap(HashMap<String,Integer> hashMap){
        SharedPreferences prefHashMap = mContext.getSharedPreferences("mHashMap", Context.MODE_PRIVATE);
        if (prefHashMap != null) {
            JSONObject jsonContent = new JSONObject(hashMap);
            SharedPreferences.Editor editor = null;
            editor = prefHashMap.edit();
            editor.remove("My_map").commit();
            editor.putString("My_map", jsonContent.toString());
            editor.commit();
        }
    }

    /**
     * Returns null rather than an empty map when nothing is stored or the JSON has no keys; a
     * parse error returns null or the entries read so far. Values must read back as Integer for
     * the int cast.
     */
    private HashMap<String,Integer> loadHashMap( ){
        String hash;
        HashMap<String,Integer> loadedMap = null;
        SharedPreferences prefHashMap = mContext.getSharedPreferences("mHashMap", Context.MODE_PRIVATE);
        if (prefHashMap != null) {
            try {
                hash = prefHashMap.getString("My_map", new JSONObject().toString());
                JSONObject jsonObject = new JSONObject(hash);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    int value = (int) jsonObject.get(key);
                    if(loadedMap==null) loadedMap = new HashMap<>();
                    loadedMap.put(key, value);
                }
                SAContactB2LogUtil.secI(TAG, "Hash map load completed! mHashMap.size" + (loadedMap==null ? "0" : loadedMap.size()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return loadedMap;
    }

    /**
     * Selects rows of six mimetypes for non-deleted raw contacts updated after the given time,
     * limited to raw contacts that have a name, phone or email row, sorted by raw_contact_id so
     * buildHashMap can group consecutive rows.
     */
    private Cursor getDataCursor(long mLast_sync_time){
        ContentResolver cr = mContext.getContentResolver();
        return cr.query(Data.CONTENT_URI,
                mProjectionMapForBig,
                ContactsContract.Data.MIMETYPE + " in (?,?,?,?,?,?)"
                        + " AND  " + Data.RAW_CONTACT_ID + " in ( select _id from view_raw_contacts where deleted is 0 ) AND contact_last_updated_timestamp > ?"
                        + " AND raw_contact_id in (select distinct raw_contact_id from data join mimetypes on (mimetypes._id = data.mimetype_id) where mimetype in ('vnd.android.cursor.item/name','vnd.android.cursor.item/phone_v2','vnd.android.cursor.item/email_v2'))",
                new String[]{Photo.CONTENT_ITEM_TYPE,
                        StructuredName.CONTENT_ITEM_TYPE,
                        Phone.CONTENT_ITEM_TYPE,
                        Email.CONTENT_ITEM_TYPE,
                        Organization.CONTENT_ITEM_TYPE,
                        "vnd.sec.cursor.item/samsung_easysignup",
                        String.valueOf(mLast_sync_time)},
                Data.RAW_CONTACT_ID
        );
    }
    /**
     * Ids of all raw contacts not marked deleted; an empty set if the query returns null.
     */
    private HashSet<String> getRawContactIds(){
        Cursor cursor = null;
        HashSet<String> idSet = null;
        try {
            cursor =  mContext.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{BaseColumns._ID}, RawContacts.DELETED + " is 0 ", null, null);
            idSet = new HashSet<>();
            while (cursor != null && cursor.moveToNext()) {
                idSet.add(cursor.getString(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return idSet;
    }
    /**
     * Walks the rid-sorted rows, folding each row's non-null columns into a running hash and
     * storing it under the previous rid whenever the rid changes, with the last rid stored when
     * the cursor ends. An empty cursor skips the loop and returns an empty map.
     */
    private HashMap<String, Integer> buildHashMap(long last_sync_time){
        HashMap<String, Integer> mMap = new HashMap();
        Cursor cursor = getDataCursor(last_sync_time);
        cursor.moveToPosition(-1);
        final int hash_prime = 0x12345678;
        int map_prime = 1234;
        // Equals the projection size, 12; the loop below starts at 1, so the raw_contact_id column
        // itself is not hashed.
        int count = cursor.getColumnNames().length;
        final int version_index =  cursor.getColumnIndex(Data.DATA_VERSION);
        final int rid_index =  cursor.getColumnIndex(Data.RAW_CONTACT_ID);
        int prevContactHash = 0;
        String prevRid = null;
        int currentContactHash = 0;
        String currentRid=null;
        while(cursor.getCount() !=0){
            boolean isRidDiffer = false;
            boolean isEnd = false;
            try{
                // Moving past the last row ends the walk, and so does an exception while reading
                // the rid.
                isEnd = !cursor.moveToNext();
                currentRid = cursor.getString(rid_index);
            }catch (Exception e){
                isEnd = true;
            }
            if(isEnd){
                // With at least one row read, prevRid is set, so the last contact's hash is stored
                // here.
                mMap.put(prevRid, prevContactHash);
                break;
            }
            // On a rid change the finished hash moves to prevContactHash and the new contact
            // starts from a stored value or from the seed XOR its rid hash shifted left by 3.
            if(prevRid!=null && !currentRid.equals(prevRid)){
                if(mMap.containsKey(currentRid)) {
                    prevContactHash = currentContactHash;
                    currentContactHash = mMap.get(currentRid);
                }else{
                    prevContactHash = currentContactHash;
                    currentContactHash = hash_prime ^ (currentRid.hashCode()<<3);
                }
                isRidDiffer=true;
            }

            for(int i=1;i<count;i++){
                // Incremented for every column of every row, so equal values in different rows or
                // columns weigh differently in the hash.
                map_prime++;
                if( !cursor.isNull(i)){
                    // Blobs are Base64-encoded so their content, not an object identity, feeds the
                    // hash.
                    if (cursor.getType(i) != Cursor.FIELD_TYPE_BLOB) {
                        currentContactHash = currentContactHash ^ (cursor.getString(i).hashCode()*map_prime);
                    }else{
                        String blobString = Base64.encodeToString(cursor.getBlob(i), Base64.DEFAULT);
                        currentContactHash = currentContactHash ^ (blobString.hashCode()*map_prime);
                    }
                }
            }

            if(isRidDiffer && prevRid!=null) {
                if(last_sync_time!=0) SAContactB2LogUtil.secI(TAG, "Map Put : prevRid : " + prevRid + " prevHash : " + prevContactHash);
                mMap.put(prevRid, prevContactHash);
                map_prime = 1234;
            }
            prevRid=currentRid;
            prevContactHash = currentContactHash;
        }
        cursor.close();
        if(last_sync_time!=0)  SAContactB2LogUtil.secI(TAG, "Final > rid : " + Arrays.toString(mMap.keySet().toArray()) + " value : " +Arrays.toString(mMap.values().toArray()));
        SAContactB2LogUtil.secI(TAG, "mMap.size() : "+ mMap.size());
        return mMap;
    }


    /**
     * Throws unless getInstance(Context) has already created the instance.
     */
    public static CheckNeedToSync getInstanceWithNoContext(){
        if(mInstance==null) throw  new RuntimeException("context is not ready call getInstance(Context context) method first!");
        return mInstance;
    }


    /**
     * Double-checked creation under lock; only the first context passed is kept, later ones are
     * ignored.
     */
    public static  CheckNeedToSync getInstance(Context context){
        if(mInstance==null){
            synchronized(lock){
                if(mInstance==null){
                    mInstance = new CheckNeedToSync(context);
                }
            }
        }
        return  mInstance;
    }

    public static Context getContext(){
        return mContext;
    }



}
