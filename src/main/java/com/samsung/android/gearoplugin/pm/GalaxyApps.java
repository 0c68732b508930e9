package com.samsung.android.gearoplugin.pm;

import android.content.Context;

import com.samsung.android.hostmanager.log.Log;

/**
 * Opens a page of the app store for a watch app or face: the deep link with the package name
 * appended, through PMRenewalAppStore (which also covers the disabled-store and web-store cases).
 */
public class GalaxyApps {
    private static final String TAG = GalaxyApps.class.getSimpleName();

    public GalaxyApps(Context context, int page, String deepLink, String packageName, String source) {
        String link = deepLink;
        if (deepLink != null && packageName != null) {
            link = deepLink + packageName;
        }
        Log.d(TAG, "GalaxyApps() - page : " + page + ", link : " + link + ", source : " + source);
        PMRenewalAppStore.openDetailPage(context, page, link, null, null, null);
    }

    /** Opens the store page at urlPrefix + id (a product or category) by deep link. */
    public GalaxyApps(Context context, String urlPrefix, String id) {
        this(context, PMRenewalAppStore.REQUEST_OPEN_DETAIL_PAGE_USTING_APPID, urlPrefix, id, null);
    }
}
