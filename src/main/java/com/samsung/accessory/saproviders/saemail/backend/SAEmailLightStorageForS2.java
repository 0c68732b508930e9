/*
 * Keeps per-account bookkeeping of email message ids and notification state in memory, in four
 * independent nested stores held in HashMaps keyed by account id or, for cleared notifications, in
 * a plain list. Stores differ in how repeats are handled: some skip known ids, one appends
 * blindly, and two update an existing entry in place when a matching id is found. Nothing here is
 * written to disk, and no method synchronizes access. Several getters return the live collections,
 * so changes made through them change the store.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SAEmailLightStorageForS2 {

    private static String TAG = "SAEmailLightStorageForS2";


    /**
     * Per-account record of message ids that keeps each id once, with account presence tested
     * separately from having any ids.
     */
    public static class AlertedMsgDB {
        private HashMap<Integer, ArrayList<Integer>> mAlertedMsgDb = null;

        public AlertedMsgDB() {
            mAlertedMsgDb = new HashMap<Integer, ArrayList<Integer>>();
        }

        /**
         * For a known account, each incoming id is compared with every stored id and appended only
         * if absent, e.g. stored [1, 2] plus [2, 3] gives [1, 2, 3]. An id repeated inside msgIds
         * is kept once, because its first copy is already appended when the second is checked. For
         * an unknown account the list is stored as given, repeats included.
         */
        public void insert(int accountId, ArrayList<Integer> msgIds) {
            SAEmailNotiLogs.LogD(TAG, "AlertedMsgDB.insert() account : " + accountId + "| size : " + msgIds.size());
            ArrayList<Integer> alertedItems = mAlertedMsgDb.get(accountId);
            if (alertedItems != null) {
                for (int i = 0; i < msgIds.size(); i++) {
                    int insertItemId = msgIds.get(i);
                    boolean alertedItemAlreadyExist = false;

                    for (Integer alertedItemId : alertedItems) {
                        // Comparing an Integer with an int unboxes it, so this compares values,
                        // not references.
                        if (alertedItemId == insertItemId) {
                            alertedItemAlreadyExist = true;
                        }
                    }

                    if (alertedItemAlreadyExist == false) {
                        SAEmailNotiLogs.LogD(TAG, "insert exist account item : " + insertItemId);
                        alertedItems.add(insertItemId);
                    }
                }
            } else {
                SAEmailNotiLogs.LogD(TAG, "insert new account items");
                // Stores the caller's list object itself, so later inserts for this account add to
                // that same list.
                mAlertedMsgDb.put(accountId, msgIds);
            }

        }

        /**
         * Returns the live map, so changes to it or to its lists change the store.
         */
        public HashMap<Integer, ArrayList<Integer>> queryAll() {
            return mAlertedMsgDb;
        }

        public void clearAll() {
            SAEmailNotiLogs.LogD(TAG, "AlertedMsgDB.clearAll()");
            mAlertedMsgDb.clear();
        }

        public void deleteOneAccountItems(int accountId) {
            SAEmailNotiLogs.LogD(TAG, "AlertedMsgDB.deleteOneAccountItems(), accountId : " + accountId);
            ArrayList<Integer> alertedItems = mAlertedMsgDb.get(accountId);
            if (alertedItems != null) {
                mAlertedMsgDb.remove(accountId);
            }
        }

        /**
         * Only non-empty lists count: an account mapped to an empty list makes this false, while
         * hasOneAccountItems still reports that account.
         */
        public boolean hasAnyItems() {
            for (int accountId : mAlertedMsgDb.keySet()) {
                ArrayList<Integer> alertedItems = mAlertedMsgDb.get(accountId);
                if (alertedItems.size() != 0) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True whenever the account has an entry, even an empty list; the linear scan over keys
         * gives the same answer as containsKey.
         */
        public boolean hasOneAccountItems(int accountId) {
            for (int key : mAlertedMsgDb.keySet()) {
                if (key == accountId) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Per-account list of ids with no duplicate check: insert appends, so stored [1, 2] plus [2,
     * 3] gives [1, 2, 2, 3].
     */
    public static class AlreadySentMsgDB {
        private HashMap<Integer, ArrayList<Integer>> mMsgDb = null;

        public AlreadySentMsgDB() {
            mMsgDb = new HashMap<Integer, ArrayList<Integer>>();
        }

        public void insert(int accountId, ArrayList<Integer> msgIds) {
            SAEmailNotiLogs.LogD(TAG, "AlreadySentMsgDB.insert() accountId : " + accountId + "| size : " + msgIds.size());
            ArrayList<Integer> msgsItems = mMsgDb.get(accountId);
            if (msgsItems != null) {
                SAEmailNotiLogs.LogD(TAG, "add items for exist account");
                for (int i = 0; i < msgIds.size(); i++) {
                    msgsItems.add(msgIds.get(i));
                }
            } else {
                SAEmailNotiLogs.LogD(TAG, "add items for new account");
                // Keeps a reference to the caller's list, as AlertedMsgDB does.
                mMsgDb.put(accountId, msgIds);
            }
        }

        public void deleteOneAccountItems(int accountId) {
            ArrayList<Integer> msgsItems = mMsgDb.get(accountId);
            if (msgsItems != null) {
                SAEmailNotiLogs.LogD(TAG, "deleteOneAccountItems : " + accountId);
                mMsgDb.remove(accountId);
            }
        }

        /**
         * Returns the live list, or null when the account was never inserted or has been deleted.
         */
        public ArrayList<Integer> getOneAccountItems(int accountId) {
            return mMsgDb.get(accountId);
        }
    }

    /**
     * Per-account list of StateDataSet entries, one per message id, changed in place by
     * insertOrUpdate.
     */
    public static class AlreadySentStateDB {
        private HashMap<Integer, ArrayList<StateDataSet>> mStateDb = null;

        /**
         * Flags of one message as last recorded: read state, a status value, two irm values and
         * whether the message is still present. mMsgId and mIsEAS are fixed at construction.
         */
        public static class StateDataSet {
            private int mMsgId;
            private boolean mIsEAS;
            private boolean mFlagRead;
            private int mFlagStatus;
            private int mIrm;
            private boolean mIsNotDeleted;
            private int mIrmDeleted;

            /**
             * mIrmDeleted is not set here and stays 0 until update is called.
             */
            StateDataSet(int msgId, boolean flagRead, int flagStatus, int irm, boolean isNotDeleted, boolean isEAS) {
                mMsgId = msgId;
                mIsEAS = isEAS;

                mFlagRead = flagRead;
                mFlagStatus = flagStatus;
                mIrm = irm;
                mIsNotDeleted = isNotDeleted;
                mIsEAS = isEAS;
            }

            /**
             * Changes only the read, status, irmDeleted and presence fields; mIrm keeps its
             * construction value unless setIrm is called.
             */
            public void update(boolean flagRead, int flagStatus, int irmDeleted, boolean isNotDeleted) {
                mFlagRead = flagRead;
                mFlagStatus = flagStatus;
                mIrmDeleted = irmDeleted;
                mIsNotDeleted = isNotDeleted;
            }

            /**
             * Private, yet reachable from the enclosing AlreadySentStateDB, whose
             * resetIsNotDeleted calls it for every entry.
             */
            private void resetIsNotDeleted() {
                mIsNotDeleted = false;
            }

            public int getMsgId() {
                return mMsgId;
            }
            public boolean geFlagRead() {
                return mFlagRead;
            }
            public int getFlagStatus() {
                return mFlagStatus;
            }
            public boolean getIsEAS() {
                return mIsEAS;
            }
            public boolean getIsNotDeleted() {
                return mIsNotDeleted;
            }
			public int getIrm() {
                return mIrm;
            }
			public void setIrm(int irm) {
                mIrm = irm;
            }
			 public int getIrmDeleted() {
                return mIrmDeleted;
            }

        }

        public AlreadySentStateDB() {
            mStateDb = new HashMap<Integer, ArrayList<AlreadySentStateDB.StateDataSet>>();
        }

        /**
         * Builds a new list from the key set, so callers can delete accounts while walking it
         * without disturbing the iteration.
         */
        public ArrayList<Integer> getAccountIds() {
            ArrayList<Integer> accountIds = new ArrayList<Integer>();
            for (int accountId : mStateDb.keySet()) {
                accountIds.add(accountId);
            }

            return accountIds;
        }

        /**
         * Live list, or null for an unknown account.
         */
        public ArrayList<StateDataSet> getOneAccountItems(int accountId) {
            return mStateDb.get(accountId);
        }

        /**
         * Replaces any existing list for the account with the caller's list.
         */
        public void insertItem(int accountId, ArrayList<StateDataSet> stateItems) {
            mStateDb.put(accountId, stateItems);
        }

        /**
         * Takes the first entry in the account's list whose id equals msgId and updates only its
         * changeable flags. When no entry matches, a new entry is appended, creating the list if
         * the account is new, and the list is put back in the map.
         */
        public void insertOrUpdate(int accountId, int msgId, boolean flagRead,
                int flagStatus, int irm, boolean isNotDeleted, boolean isEASmail) {
            SAEmailNotiLogs.LogD(TAG, "AlreadySentState.insertOrUpdate() account : " + accountId +
                    "| messageId : " + msgId);
            ArrayList<StateDataSet> accountItems = mStateDb.get(accountId);
            int targetItemIdx = -1;
            if (accountItems != null) {
                for (int i = 0; i < accountItems.size(); i++) {
                    if (accountItems.get(i).getMsgId() == msgId) {
                        targetItemIdx = i;
                        break;
                    }
                }
            }
            if (targetItemIdx != -1) {
                SAEmailNotiLogs.LogD(TAG, "update state");
                accountItems.get(targetItemIdx).update(flagRead, flagStatus,
                        irm, isNotDeleted);
            } else {
                if (accountItems == null) {
                    accountItems = new ArrayList<StateDataSet>();
                }
                SAEmailNotiLogs.LogD(TAG, "insert state");

                accountItems.add(new StateDataSet(msgId, flagRead, flagStatus, irm, isNotDeleted, isEASmail));
                // The put is needed for a newly created list; for an existing one it stores the
                // same object again.
                mStateDb.put(accountId, accountItems);
            }
        }

        public void deleteOneAccountItems(int accountId) {
            SAEmailNotiLogs.LogD(TAG, "AlreadySentState.deleteOneAccountItems() account : " + accountId);
            if (mStateDb.containsKey(accountId)) {
                mStateDb.remove(accountId);
            }
        }

        /**
         * Clears the isNotDeleted flag on every entry of every account. Entries later passed to
         * insertOrUpdate get the flag back from the caller, while all others keep false.
         */
        public void resetIsNotDeleted() {
            Iterator<Integer> keys = mStateDb.keySet().iterator();
            while (keys.hasNext()) {
                int accountId = keys.next();
                SAEmailNotiLogs.LogD(TAG, "AlreadySentStateDB.resetIsNotDeleted() accountId : " + accountId);
                ArrayList<StateDataSet> accountItems = mStateDb.get(accountId);
                for (StateDataSet item : accountItems) {
                    item.resetIsNotDeleted();
                }
            }

        }
    }

    /**
     * Flat list of cleared notifications across all accounts, matched by notification id rather
     * than by account.
     */
    public static class ClearedNotiDB {
        private ArrayList<ClearedNotiDataSet> mClearedMsgDb = null;

        /**
         * One cleared notification: account, notification id and package are fixed at creation,
         * and only the account-deleted and launched flags can change.
         */
        public static class ClearedNotiDataSet {
            private int mAccountId;
            private int mNotiId;
            private String mPkgName;
            private boolean mIsAccountDeleted;
            private boolean mIsLaunched;

            ClearedNotiDataSet(int accountId, int notiId, String pkgName, boolean isAccountDeleted,
                    boolean isLaunched) {

                mAccountId = accountId;
                mNotiId = notiId;
                mPkgName = pkgName;
                mIsAccountDeleted = isAccountDeleted;
                mIsLaunched = isLaunched;
            }

            public void update(boolean isAccountDeleted, boolean isLaunched) {
                mIsAccountDeleted = isAccountDeleted;
				mIsLaunched = isLaunched;
            }
            public int getAccountId() {
                return mAccountId;
            }

            public int getNotiId() {
                return mNotiId;
            }
			public String getPkgName() {
                return mPkgName;
            }
			public boolean getIsAccountDeleted() {
                return mIsAccountDeleted;
            }
			public boolean getIsLaunched() {
                return mIsLaunched;
            }
        }

        public ClearedNotiDB() {
            mClearedMsgDb = new ArrayList<ClearedNotiDataSet>();
        }

        /**
         * If the notification id is already listed, that entry's two flags are updated and its
         * account id and package stay as first inserted. Otherwise a new entry is appended.
         * Example: insert(1, 7, ...) then insert(2, 7, ...) leaves one entry, with account 1.
         */
        public void insert(int accountId, int notiId, String pkgName, boolean isAccountDeleted,
                boolean isLaunched) {
            SAEmailNotiLogs.LogD(TAG, "ClearedNotiDB.insert() account : " + accountId);
            boolean update = false;
            for (ClearedNotiDataSet item : mClearedMsgDb) {
                if (item.getNotiId() == notiId) {
                    update = true;
                    SAEmailNotiLogs.LogD(TAG, "update cleared noti : " + accountId);
                    item.update(isAccountDeleted, isLaunched);
                    break;
                }
            }
            if (update == false) {
                SAEmailNotiLogs.LogD(TAG, "insert cleared noti : " + accountId);
                mClearedMsgDb.add(new ClearedNotiDataSet(accountId, notiId, pkgName,
                        isAccountDeleted, isLaunched));
            }
        }

        /**
         * Live list; callers see and can change the store directly.
         */
        public ArrayList<ClearedNotiDataSet> queryAll() {
            return mClearedMsgDb;
        }

        public void clearAll() {
            SAEmailNotiLogs.LogD(TAG, "ClearedNotiDB.clearAll()");
            mClearedMsgDb.clear();
        }

        public boolean hasAnyItems() {
            if (mClearedMsgDb.size() > 0) {
                return true;
            } else {
                return false;
            }
        }
		/**
		 * Removes only the first entry for the account. The break right after remove is needed
		 * because continuing a for-each over a list changed outside its iterator can throw
		 * ConcurrentModificationException.
		 */
		public void deleteOneAccountItems(int accountId) {
		    SAEmailNotiLogs.LogD(TAG, "ClearedNotiDB.deleteOneAccountItems() account : " + accountId);
		    for (ClearedNotiDataSet item : mClearedMsgDb) {
		        if (item.getAccountId() == accountId) {
		            mClearedMsgDb.remove(item);
		            break;
		        }
		    }
		}

    }
}
