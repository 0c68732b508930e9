/*
 * Finds installed apps that can open http and https links and picks one to open a page in.
 * getAllBrowsers asks the package manager which activities handle a sample web VIEW intent. It
 * keeps those whose intent filter is VIEW plus BROWSABLE and lists both http and https, and wraps
 * each one's PackageInfo with a flag for whether the package offers a Custom Tabs service.
 * getBrowserToUse walks that list in query order and returns the matcher's pick, else the first
 * Custom Tabs browser, else the first browser, else null. getDefaultBrowsers separately reports
 * the package that resolves a bare http VIEW intent by default.
 */
package com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.customtabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.samsung.android.bixbywatch.util.PLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BrowserFinder {
    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";
    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";

    private static final String TAG = BrowserFinder.class.getSimpleName();

    /**
     * A sample web intent used only to query which activities handle http links; the URL itself is
     * never opened.
     */
    static final Intent BROWSER_INTENT = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));

    private BrowserFinder(){
        // empty constructor
    }
    /**
     * Returns the first browser the matcher accepts, stopping the scan there; otherwise the first
     * one with Custom Tabs support, otherwise the first browser at all, and null when no browser
     * is found. Example: list [A without tabs, B with tabs] and a null matcher gives B; a matcher
     * accepting A gives A on the first pass.
     */
    public static BrowserAttributes getBrowserToUse(@NonNull Context context, BrowserMatcher matcher) {
        BrowserAttributes bestBrowser = null;
        BrowserAttributes firstCustomTabBrowser = null;
        BrowserAttributes firstFullBrowser = null;

        for (BrowserAttributes browser : getAllBrowsers(context)) {
            // Found preferred browser
            if (matcher != null && matcher.matches(browser)) {
                bestBrowser = browser;
                break;
            }

            // The null checks keep the earliest candidate of each kind, so query order decides
            // ties.
            if (firstCustomTabBrowser == null && browser.mUseCustomTab) {
                firstCustomTabBrowser = browser;
            }

            if (firstFullBrowser == null) {
                firstFullBrowser = browser;
            }
        }

        if (bestBrowser != null) {
            return bestBrowser;
        }
        return firstCustomTabBrowser != null ? firstCustomTabBrowser : firstFullBrowser;
    }

    public static List<BrowserAttributes> getAllBrowsers(@NonNull Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<BrowserAttributes> browsers = new ArrayList<BrowserAttributes>();
        final int flag;
        // MATCH_ALL (API 23+) lifts the default-only filtering so every handler is listed, and
        // GET_RESOLVED_FILTER fills ResolveInfo.filter, which isFullBrowser reads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PackageManager.MATCH_ALL | PackageManager.GET_RESOLVED_FILTER;
        } else {
            flag = PackageManager.GET_RESOLVED_FILTER;
        }

        for (ResolveInfo info : packageManager.queryIntentActivities(BROWSER_INTENT, flag)) {
            // Check full browser
            if(isFullBrowser(info)){
                // A package that cannot be looked up is logged and skipped, so the result can be
                // shorter than the query.
                try {
                    // Signatures are requested so the PackageInfo kept in BrowserAttributes
                    // carries them.
                    PackageInfo packageInfo = packageManager.getPackageInfo(info.activityInfo.packageName,
                            PackageManager.GET_SIGNATURES);

                    // Check custom tab
                    if(supportsCustomTabs(packageManager, info.activityInfo.packageName)){
                        BrowserAttributes browser = new BrowserAttributes(packageInfo, true);
                        browsers.add(browser);
                    }else{
                        BrowserAttributes browser = new BrowserAttributes(packageInfo, false);
                        browsers.add(browser);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    PLog.e(TAG, "getAllBrowsers", "NameNotFoundException");
                    e.printStackTrace();
                }
            }
        }
        return browsers;
    }
    /**
     * True when the package declares a service for the Custom Tabs connection action, i.e.
     * resolveService finds one.
     */
    private static boolean supportsCustomTabs(PackageManager packageManager, String packageName){
        Intent intent = new Intent();
        intent.setAction(ACTION_CUSTOM_TABS_CONNECTION);
        intent.setPackage(packageName);
        return packageManager.resolveService(intent, 0) != null;
    }
    /**
     * Rejects filters lacking VIEW, BROWSABLE or any scheme, then scans the schemes until both
     * http and https have been seen. Example: schemes [http] give false; [https, mailto, http]
     * give true when http is reached.
     */
    private static boolean isFullBrowser(@NonNull ResolveInfo resolveInfo) {
        // The filter must match ACTION_VIEW, CATEGORY_BROWSABLE, and at least one scheme,
        if (!resolveInfo.filter.hasAction(Intent.ACTION_VIEW) ||
                !resolveInfo.filter.hasCategory(Intent.CATEGORY_BROWSABLE) ||
                resolveInfo.filter.schemesIterator() == null) {

            return false;
        }

        // The filter must support both HTTP and HTTPS.
        boolean supportsHttp = false;
        boolean supportsHttps = false;

        Iterator<String> schemeIter = resolveInfo.filter.schemesIterator();
        while(schemeIter.hasNext()){
            String scheme = schemeIter.next();
            supportsHttp |= SCHEME_HTTP.equals(scheme);
            supportsHttps |= SCHEME_HTTPS.equals(scheme);

            if(supportsHttp && supportsHttps){
                return true;
            }
        }

        return false;
    }
    public static String getDefaultBrowsers(@NonNull Context context) {
        PLog.d(TAG, "getDefaultBrowsers", ">> Enter");
        String packageName = null;
        Intent defBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(defBrowserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        packageName = resolveInfo.activityInfo.packageName;
        PLog.d(TAG, "getDefaultBrowsers", "package name : " + packageName);
        return packageName;
    }
}
