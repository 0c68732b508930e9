/*
 * Declares per-user forms of the activity and service intent queries, each taking the
 * PackageManager to query plus intent, flags and user id.
 */
package com.samsung.android.app.watchmanager.plugin.libinterface.pm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public interface PackageManagerInterface {
    List<ResolveInfo> queryIntentActivitiesAsUser(PackageManager packageManager, Intent intent, int flags, int userid);
    List<ResolveInfo> queryIntentServicesAsUser(PackageManager packageManager, Intent intent, int flags, int userid);
}
