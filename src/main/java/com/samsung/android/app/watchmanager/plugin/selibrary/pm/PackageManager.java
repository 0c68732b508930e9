/*
 * Adapts two per-user intent queries onto a platform PackageManager by calling its methods
 * reflectively through ReflectUtil and casting the returned object to a ResolveInfo list.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.pm;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PackageManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

import java.util.List;

public class PackageManager implements PackageManagerInterface {

    @SuppressWarnings("unchecked")
    @Override
    public List<ResolveInfo> queryIntentActivitiesAsUser(android.content.pm.PackageManager pm, Intent intent, int flags,
            int userId) {
        // Activities are queried through semQueryIntentActivitiesAsUser, whereas services use
        // queryIntentServicesAsUser, which has no sem prefix.
        Object retObj = ReflectUtil.callMethod(pm, "semQueryIntentActivitiesAsUser", intent, flags, userId);
        // The cast is unchecked, and a null result passes through as null.
        return (List<ResolveInfo>) retObj;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ResolveInfo> queryIntentServicesAsUser(android.content.pm.PackageManager pm, Intent intent, int flags,
            int userId) {
        return (List<ResolveInfo>) ReflectUtil.callMethod(pm, "queryIntentServicesAsUser", intent, flags, userId);
    }
}
