package com.samsung.android.gearoplugin.activity.notification.util;

import com.samsung.android.gearoplugin.R;

/** Kinds of rows in the notification app lists, and the filters of the manage screen. */
public class NotificationConstants {
    /** Row kinds; AppListAdapter uses the ordinal as the view type. */
    public enum AppListCategory {
        FIRST,
        NORMAL,
        RECENT,
        FREQUENT,
        ALL_APPS,
        SYNCING_WITH_WATCH
    }

    /** The filters of the manage screen's spinner, in spinner order, with their labels. */
    public enum AppListFilter {
        MostRecent(R.string.notification_filter_most_recent),
        MostFrequent(R.string.notification_filter_most_frequent),
        RecentlyInstalled(R.string.notification_filter_recently_installed),
        Allowed(R.string.notification_filter_allowed),
        Blocked(R.string.notification_filter_blocked),
        All(R.string.notification_filter_all);

        private final int mLabelResId;

        AppListFilter(int labelResId) {
            mLabelResId = labelResId;
        }

        public int getLabelResId() {
            return mLabelResId;
        }
    }
}
