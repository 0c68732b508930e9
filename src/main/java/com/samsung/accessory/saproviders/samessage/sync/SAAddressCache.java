/*
 * Caches, per message thread ID, the list of recipient address strings, resolved in two steps: a
 * thread query yields recipient ID lists, then the canonical-addresses provider maps those IDs to
 * address strings. A lazily created singleton holds three sparse arrays: thread to addresses,
 * recipient ID to address (shared by both lookup paths), and a separate thread to addresses map
 * filled from the Telephony threads table. The static get and getLegacy query synchronously under
 * SYNC_OBJECT and return the cached list or null, while load fills the main map on a background
 * thread. init(true) empties the main and recipient maps.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.debug.Log;

import java.util.ArrayList;
import java.util.List;

public class SAAddressCache {
    private static final String TAG = "GM/SAAddressCache";

    /**
     * Thread-info URI queried for normal_thread_id and recipient_ids; a normal_thread_id query
     * parameter narrows it to one thread.
     */
    public static final Uri URI_IM_THREAD_INFO_BY_THREAD_ID = Uri.parse("content://mms-sms/im-info-by-thread");
    /**
     * Maps recipient IDs (_id) to their address strings.
     */
    public static final Uri URI_CANONICAL_ADDRESSES = Uri.parse("content://mms-sms/canonical-addresses");

    private Context mContext;
    private Uri mThreadsUri;
    private LongSparseArray<List<String>> mCache;
    /**
     * Recipient ID to address, filled by both the main and the legacy paths, so an ID resolved by
     * one is reused by the other when needToCheck is true.
     */
    private LongSparseArray<String> mRecipientCache;
    private LongSparseArray<List<String>> mLegacyCache;

    /**
     * True only while loadInner holds the lock; load reads it without the lock and skips starting
     * a new thread when it is set.
     */
    private static boolean isLoading = false;
    private static SAAddressCache sInstance;
    private static final Object SYNC_OBJECT = new Object();

    /**
     * Creates the singleton on first call; with forceClear true it empties the main and recipient
     * maps, leaving mLegacyCache as is, and resets isLoading in either case.
     */
    public static void init(boolean forceClear) {
        Log.d(TAG, "load(): needToClear=" + forceClear);

        if (sInstance == null) {
            sInstance = new SAAddressCache(SAProvidersApp.getContext(), URI_IM_THREAD_INFO_BY_THREAD_ID);
        }

        synchronized(SYNC_OBJECT) {
            if (forceClear == true) {
                sInstance.clear();
            }
            isLoading = false;
        }
    }

    private static void initializeIfNot() {
        if (sInstance == null) {
            init(false);
        }
    }

    /**
     * Returns at once; the query runs on a new thread, and a null threadId loads every row the
     * thread-info URI returns.
     */
    public static void load(final Long threadId) {
        initializeIfNot();
        Log.d(TAG, "load(): threadId=" + threadId);

        if (isLoading == false) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    loadInner(threadId);
                }
            }, "THR:SAAddressCache");

            thread.start();
        }
    }

    /**
     * Passes needToCheck true, so a thread already in mCache is skipped and only recipient IDs not
     * yet in mRecipientCache are queried.
     */
    private static void loadInner(Long threadId) {
        synchronized(SYNC_OBJECT) {
            Log.d(TAG, "loadInner(): threadId=" + threadId);

            isLoading = true;
            sInstance.load(threadId, true);
            isLoading = false;
        }
    }


    /**
     * Runs the provider queries on the calling thread and blocks while a background load holds the
     * lock; needToCheck false refetches the thread and all its recipients every call.
     */
    public static List<String> get(long threadID) {
        initializeIfNot();

        synchronized(SYNC_OBJECT) {
            Log.d(TAG,"get(): threadId=" + threadID);
            return sInstance.getAddresses(threadID);
        }
    }

    public static List<String> getLegacy(long threadID) {
        initializeIfNot();

        synchronized(SYNC_OBJECT) {
            Log.d(TAG,"getLegacy(): threadId=" + threadID);
            return sInstance.getLegacyAddresses(threadID);
        }
    }

    private SAAddressCache(Context context, Uri uri) {
        mContext = context;
        mThreadsUri = uri;
        mCache = new LongSparseArray<List<String>>();
        mRecipientCache = new LongSparseArray<String>();
        mLegacyCache = new LongSparseArray<List<String>>();
    }


    /**
     * With needToCheck true and a non-null thread already in mCache, nothing is queried.
     */
    private void load(Long threadId, boolean needToCheck) {
        if (needToCheck == true && threadId != null) {
            if (mCache.indexOfKey(threadId) >= 0) {
                Log.d(TAG, "load(): already loaded, threadId=" + threadId);
                return;
            }
        }
        Log.d(TAG, "load(): thread=" + threadId + ", forceLoad=" + needToCheck);

        // Scratch map from thread ID to recipient IDs, built fresh per call and discarded after
        // loadAddresses.
        LongSparseArray<List<Long>> cache = new LongSparseArray<List<Long>>();
        loadRecipientIdsList(threadId, cache);
        loadAddresses(cache, needToCheck, false);
    }

    private void loadRecipientIdsList(Long threadId, LongSparseArray<List<Long>> cache) {

        Uri uri = mThreadsUri;
        if (threadId != null) {
            uri = mThreadsUri.buildUpon()
                    .appendQueryParameter("normal_thread_id", threadId.toString())
                    .build();
        }

        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri,
                    new String[] { "normal_thread_id", "recipient_ids" }, //projection
                    null, //selection
                    null, //selectionArgs
                    null); //sort order
            if (cursor == null || cursor.isClosed()) {
                return;
            }

            while (cursor.moveToNext()) {
                int idCol = cursor.getColumnIndex("normal_thread_id");
                int reciColumn = cursor.getColumnIndex("recipient_ids");

                long thread_id = cursor.getLong(idCol);
                String recipient_ids = cursor.getString(reciColumn);

                List<Long> recipientIdsList = new ArrayList<Long>();
                // A null or empty recipient_ids still stores an empty list, so the thread later
                // gets an empty address list rather than none.
                if (TextUtils.isEmpty(recipient_ids) != true) {
                    // For "3;5,7 8" this gives 3, 5, 7, 8; for "3;;5" the empty token fails
                    // Long.parseLong and is logged and skipped, leaving 3 and 5.
                    String[] recipientIds = recipient_ids.split(";|,| "); // separator is space or semicolon or comma
                    for (String recipientId : recipientIds) {
                        try {
                            recipientIdsList.add(Long.parseLong(recipientId));
                        } catch (NumberFormatException e) {
                            Log.d(TAG, "loadRecipientIdsList(): Parsing error, " + recipientId);
                        }
                    }
                }
                cache.put(thread_id, recipientIdsList);
            }
        } catch (Exception e) {
            Log.d(TAG, "loadRecipientIdsList(): failed!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Resolves the IDs in cache to addresses, then stores one list per thread in mLegacyCache when
     * isLegacy is true, else in mCache.
     */
    private void loadAddresses(LongSparseArray<List<Long>> cache, boolean needToCheck, boolean isLegacy) {
        List<Long> newRecipientIds = new ArrayList<Long>();
        for (int i = 0; i < cache.size(); i++) {
            List<Long> recipientIds = cache.valueAt(i);
            for (Long recipientId : recipientIds) {
                // With needToCheck false every ID is collected, so cached addresses are fetched
                // again; an ID shared by several threads appears more than once, which the IN
                // clause tolerates.
                if ((needToCheck == false) || (mRecipientCache.indexOfKey(recipientId) < 0)) {
                    newRecipientIds.add(recipientId);
                }
            }
        }

        // This return also skips the per-thread step below, so when every ID is already known or
        // the scratch map is empty, no thread list is written by this call.
        if (newRecipientIds.isEmpty() == true) {
            Log.d(TAG, "loadAddresses(): nothing to load");
            return;
        }

        Log.d(TAG, "loadAddresses(): load new " + newRecipientIds.size() + " recipients=" + newRecipientIds);

        Uri uri = URI_CANONICAL_ADDRESSES;
        // IDs 3 and 5 give "_id IN (3,5)"; the values are longs, so only digits and commas reach
        // the selection.
        String selection = "_id IN (" + TextUtils.join(",", newRecipientIds) + ")";

        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, null, selection, null, null, null);
            if (cursor == null || cursor.isClosed()) {
                return;
            }

            while (cursor.moveToNext()) {
                int id_idx = cursor.getColumnIndex("_id");
                int address_idx = cursor.getColumnIndex("address");

                long _id = cursor.getLong(id_idx);
                String address = cursor.getString(address_idx);
                // Empty addresses are not stored, so that ID is left out of every thread's list
                // below.
                if (TextUtils.isEmpty(address) != true) {
                    mRecipientCache.put(_id, address);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "loadAddresses(): failed!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Lists follow the thread's recipient ID order; IDs with no address in mRecipientCache are
        // omitted, so a list can be shorter than its ID list or empty.
        for (int i = 0; i < cache.size(); i++) {
            Long threadId = cache.keyAt(i);
            List<Long> recipientIds = cache.valueAt(i);

            List<String> addresses = new ArrayList<String>();

            for (Long recipientId : recipientIds) {
                int index = mRecipientCache.indexOfKey(recipientId);
                if (index >= 0) {
                    addresses.add(mRecipientCache.valueAt(index));
                }
            }

            if(isLegacy) {
                mLegacyCache.put(threadId, addresses);
            } else {
                mCache.put(threadId, addresses);
            }
            Log.d(TAG, "loadAddresses(): loaded, threadId=" + threadId + ", addresses=" + addresses);
        }
    }

    /**
     * Reloads the thread before reading; null means the thread query produced no row for this ID,
     * or the lookup stopped before reaching the per-thread step.
     */
    private List<String> getAddresses(long threadId) {
        load(threadId, false);

        int index = mCache.indexOfKey(threadId);
        if (index < 0) {
            Log.d(TAG, "getAddresses(): thread's addresses not cached, threadId=" + threadId);
            return null;
        } else {
            Log.d(TAG, "getAddresses(): threadId=" + threadId + ", cached addresses=" + mCache.valueAt(index));
            return mCache.valueAt(index);
        }
    }

    /**
     * Same early-return rule as load but keyed on mLegacyCache; the only caller passes false, so
     * it always queries.
     */
    private void loadLegacy(Long threadId, boolean needToCheck) {
        if (needToCheck == true) {
            if (mLegacyCache.indexOfKey(threadId) >= 0) {
                Log.d(TAG, "loadLegacy(): already loaded, threadId=" + threadId);
                return;
            }
        }

        Log.d(TAG, "loadLegacy(): thread=" + threadId + ", forceLoad=" + needToCheck);

        LongSparseArray<List<Long>> cache = new LongSparseArray<List<Long>>();
        loadLegacyRecipientIdsList(threadId, cache);
        loadAddresses(cache, needToCheck, true);
    }

    /**
     * Reads recipient_ids from the Telephony threads table with the simple and integrated
     * parameters, matching the row by _id; a null threadId adds nothing to cache.
     */
    private void loadLegacyRecipientIdsList(Long threadId, LongSparseArray<List<Long>> cache) {
        if(threadId == null) {
            Log.d(TAG, "loadLegacyRecipientIdsList threadId null");
            return;
        }
        Uri uri = Telephony.Threads.CONTENT_URI.buildUpon()
                .appendQueryParameter("simple", "true")
                .appendQueryParameter("integrated", "true")
                .build();
        // threadId is a long, so the selection contains only its digits.
        String selection = "_id = " + Long.toString(threadId);

        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri,
                    new String[] { "_id", "recipient_ids" }, //projection
                    selection, //selection
                    null, //selectionArgs
                    null); //sort order
            if (cursor == null || cursor.isClosed()) {
                Log.d(TAG, "query recipient_ids cursor : " + cursor);
                return;
            }

            while (cursor.moveToNext()) {
                int idCol = cursor.getColumnIndex("_id");
                int reciColumn = cursor.getColumnIndex("recipient_ids");

                long thread_id = cursor.getLong(idCol);
                String recipient_ids = cursor.getString(reciColumn);

                List<Long> recipientIdsList = new ArrayList<Long>();
                if (TextUtils.isEmpty(recipient_ids) != true) {
                    String[] recipientIds = recipient_ids.split(";|,| "); // separator is space or semicolon or comma
                    for (String recipientId : recipientIds) {
                        try {
                            recipientIdsList.add(Long.parseLong(recipientId));
                        } catch (NumberFormatException e) {
                            Log.d(TAG, "loadLegacyRecipientIdsList(): Parsing error, " + recipientId);
                        }
                    }
                    Log.d(TAG, "loadLegacyRecipientIdsList recipientId ");
                } else {
                    Log.d(TAG, "recipient_ids is : " + recipient_ids);
                }
                cache.put(thread_id, recipientIdsList);
            }
        } catch (Exception e) {
            Log.d(TAG, "loadLegacyRecipientIdsList(): failed!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reloads on every call and returns the mLegacyCache list, or null when the threads query
     * returned no matching row.
     */
    private List<String> getLegacyAddresses(long threadId) {
        loadLegacy(threadId, false);

        int index = mLegacyCache.indexOfKey(threadId);
        if (index < 0) {
            Log.d(TAG, "getLegacyAddresses(): thread's addresses not cached, threadId=" + threadId);
            return null;
        } else {
            Log.d(TAG, "getAddresses(): threadId=" + threadId + ", cached addresses=" + mLegacyCache.valueAt(index));
            return mLegacyCache.valueAt(index);
        }
    }

    /**
     * mLegacyCache is not emptied here, so legacy lists survive init(true).
     */
    private void clear() {
        mCache.clear();
        mRecipientCache.clear();
    }
}
