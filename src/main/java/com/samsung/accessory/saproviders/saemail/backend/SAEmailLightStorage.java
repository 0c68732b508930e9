package com.samsung.accessory.saproviders.saemail.backend;

import java.util.ArrayList;

/**
 * In-memory stores of the email agent: the notification ids the gear shows for one account, and
 * the queue of messages sent to the gear that wait for their ack.
 */
public class SAEmailLightStorage {

    private static String TAG = "SAEmailLightStorage";

    /**
     * Notification ids shown on the gear for one account, in arrival order.
     */
    public static class ShowingNotificationsOnDevice extends ArrayList<Integer> {
    }

    /**
     * Messages waiting for the gear's ack, keyed by seqId, in insertion order.
     */
    public static class RetryPendingQueue {
        private final ArrayList<DataSet> mQueue = new ArrayList<DataSet>();

        public static class DataSet {
            private long mSeqId;
            private final String mData;
            private int mRetryCount;

            DataSet(long seqId, String data, int retryCount) {
                mSeqId = seqId;
                mData = data;
                mRetryCount = retryCount;
            }

            public long getSeqId() {
                return mSeqId;
            }

            public String getData() {
                return mData;
            }

            public int getRetryCount() {
                return mRetryCount;
            }
        }

        public synchronized void insert(long seqId, String data, int retryCount) {
            SAEmailNotiLogs.LogD(TAG, "RetryPendingQueue.insert() seqId : " + seqId);
            mQueue.add(new DataSet(seqId, data, retryCount));
        }

        public synchronized int size() {
            return mQueue.size();
        }

        public synchronized DataSet get(int index) {
            return mQueue.get(index);
        }

        /**
         * The entry of oldId takes newId and the new retry count; nothing happens when none has
         * oldId.
         */
        public synchronized void update(long oldId, long newId, int retryCount) {
            for (DataSet dataSet : mQueue) {
                if (dataSet.mSeqId == oldId) {
                    dataSet.mSeqId = newId;
                    dataSet.mRetryCount = retryCount;
                    return;
                }
            }
        }

        public synchronized void delete(long seqId) {
            for (int i = mQueue.size() - 1; i >= 0; i--) {
                if (mQueue.get(i).mSeqId == seqId) {
                    mQueue.remove(i);
                }
            }
        }
    }
}
