/*
 * Sorts notification history entries newest first by comparing their timestamps, with equal
 * timestamps treated as a tie.
 */
package com.samsung.android.hostmanager.notification.util;

import com.samsung.android.hostmanager.aidl.NotificationHistory;

import java.util.Comparator;

public class HistoryTimeStampComparator implements Comparator<NotificationHistory> {

	@Override
	public int compare(NotificationHistory object1, NotificationHistory object2) {
		long timeStamp1 = object1.getTimestamp();
		long timeStamp2 = object2.getTimestamp();

		if (timeStamp1 == timeStamp2) {
			return 0;
		} else if (timeStamp1 > timeStamp2) {
			// A larger timestamp sorts first: timestamps 200 and 100 give -1, so the 200 entry
			// comes before the 100 entry.
			return -1;
		} else {
			return 1;
		}
	}

}
