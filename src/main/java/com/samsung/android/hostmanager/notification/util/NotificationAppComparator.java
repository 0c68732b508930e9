package com.samsung.android.hostmanager.notification.util;

import com.samsung.android.hostmanager.aidl.NotificationApp;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders apps by their label as the current locale sorts text; a missing label sorts first.
 */
public class NotificationAppComparator implements Comparator<NotificationApp> {

	private final Collator mCollator = Collator.getInstance();

	@Override
	public int compare(NotificationApp object1, NotificationApp object2) {
		String label1 = object1.getLabel() == null ? "" : object1.getLabel();
		String label2 = object2.getLabel() == null ? "" : object2.getLabel();
		return mCollator.compare(label1, label2);
	}

}
