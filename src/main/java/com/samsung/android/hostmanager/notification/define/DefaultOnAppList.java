package com.samsung.android.hostmanager.notification.define;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Apps whose notifications are forwarded to the watch from the start, before the user picks any.
 */
public class DefaultOnAppList {

    public static final List<String> SAMSUNG_DEFAULT = Collections.unmodifiableList(Arrays.asList(
            PackageName.Virtual.CALL,
            PackageName.Virtual.MESSAGES,
            PackageName.Virtual.EMAIL,
            PackageName.Virtual.ALARM,
            PackageName.Virtual.CALENDAR,
            PackageName.Virtual.MISSEDCALL,
            PackageName.Virtual.VOICEMAIL));

    public static final List<String> NON_SAMSUNG_DEFAULT = Collections.unmodifiableList(Arrays.asList(
            PackageName.Google.DIALER,
            PackageName.Google.MESSAGE,
            PackageName.Google.CALENDAR,
            PackageName.Google.GMAIL,
            PackageName.Google.CLOCK));

    /** For watches of SKT's CSC. */
    public static final List<String> SKT_2 = Collections.unmodifiableList(Arrays.asList(
            PackageName.SKT.T_DIALER,
            PackageName.SKT.T_MESSAGE));

    private DefaultOnAppList() {
    }
}
