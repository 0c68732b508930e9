/*
 * Adds a provider-side precondition to the permission check inherited from EpsComponent. Before
 * the usual check runs, it queries a content provider, with a second URI as fallback, for the API
 * list recorded for this app's package and looks for a VZWEPS entry. If the entry is absent, it
 * sends an explicit PACKAGE_ADDED broadcast naming this package to each listed receiver that is
 * installed and reports the permissions as not granted. Callers therefore have to ask again later
 * to see the outcome.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api.carrier;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.esimmanager.subscription.flow.mnoe.EpsComponent;

public class VerizonEpsComponent extends EpsComponent {

    private static final String TAG = "MNOE";

    /**
     * Explicit receivers that get the fetch request; any receiver not installed on the device is
     * skipped rather than treated as an error.
     */
    private final ComponentName[] PACKAGE_ADDED_RECEIVERS =
        {
            new ComponentName("com.verizon.mips.services", "com.verizon.vzwavs.WakeupReceiver"),
            new ComponentName("com.verizon.mips.services", "com.verizon.vzwavs.receiver.AVSBaseReceiver"),
            new ComponentName("com.verizon.loginengine.unbranded", "com.verizon.vzwavs.AVSSystemReceiver")
        };

    public VerizonEpsComponent(String epsPackageName, String epsClassName) {
        super(epsPackageName, epsClassName);
    }

    public VerizonEpsComponent(String epsPackageName, String epsClassName, String... requiredPermissions) {
        super(epsPackageName, epsClassName, requiredPermissions);
    }

    @Override
    public boolean areAllRequiredPermissionsGranted(Context context) {
        // Returns false without consulting the base check while the entry is missing;
        // sendBroadcast does not wait for the receivers, so only a later call can pass.
        if (!isEPSPermissionFetchedForPackage(context)) {
            // Ask AVS to fetch the EPS permissions for this package
            triggerAVSToFetchPermission(context);
            return false;
        }
        return super.areAllRequiredPermissionsGranted(context);
    }

    /**
     * Returns true only when a cursor row exists and its first column contains VZWEPS; an empty
     * package name, a null cursor from both URIs or zero rows all give false.
     */
    private boolean isEPSPermissionFetchedForPackage(Context context) {
        boolean pkgFound = false;
        String packageName = context.getPackageName();

        if (TextUtils.isEmpty(packageName)) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "isEPSPermissionFetchedForPackage: package: " + packageName + "is empty");
            return false;
        }

        ContentResolver contentResolver = context.getContentResolver();

        // The package name goes in as the selection string with no selection arguments, so the
        // provider decides how to filter by it.
        Cursor cursor = contentResolver.query(
            Uri.parse("content://com.verizon.vzwavs.provider/apis"),
            null, packageName, null, null);

        // ContentResolver.query returns null when, for example, no provider answers this URI, and
        // that case falls through to the second URI.
        if (cursor == null) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "isEPSPermissionFetchedForPackage: quering new AVS URI");

            cursor = contentResolver.query(
                Uri.parse("content://com.verizon.vzwavs.mvs.provider/apis"),
                null, packageName, null, null);
        }

        if (cursor == null) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "isEPSPermissionFetchedForPackage: cursor is null");
        } else {
            if (cursor.getCount() == 0) {
                EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "isEPSPermissionFetchedForPackage: cursor count is 0");

            } else if (cursor.moveToFirst()) {
                String apis = cursor.getString(0);
                // Substring match on the first column of the first row only; any value that
                // contains VZWEPS anywhere counts as found.
                pkgFound = apis.contains("VZWEPS");

                EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "isEPSPermissionFetchedForPackage: result " + pkgFound + ", apis " + apis);
            }
            // Closed on every non-null path, including the zero-row case.
            cursor.close();
        }
        return pkgFound;
    }

    private void triggerAVSToFetchPermission(Context context) {
        // Sends to every installed receiver in the array, so each call sends zero to three
        // broadcasts.
        for (ComponentName component : PACKAGE_ADDED_RECEIVERS) {
            if (isComponentAvailable(context, component)) {
                sendFetchPermissionBroadcast(context, component);
            }
        }
    }

    private boolean isComponentAvailable(Context context, ComponentName componentName) {
        try {
            // getReceiverInfo throws NameNotFoundException when the receiver is not declared on
            // the device, and that exception serves as the availability test.
            context.getPackageManager().getReceiverInfo(componentName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignore) {
            return false;
        }
    }

    private void sendFetchPermissionBroadcast(Context context, ComponentName componentName) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "Send Broadcast to MVS component " + componentName.getPackageName() + "/" + componentName.getClassName());
        String packageName = context.getPackageName();

        // Action PACKAGE_ADDED with data package:<this app's package>, plus the same name as a
        // package extra; setClassName then makes the intent explicit so only the chosen receiver
        // gets it.
        Intent fetchVoltePermission = new Intent("PACKAGE_ADDED", Uri.fromParts("package", packageName, null));
        fetchVoltePermission.putExtra("package", packageName);
        fetchVoltePermission.setClassName(componentName.getPackageName(), componentName.getClassName());
        context.sendBroadcast(fetchVoltePermission);
    }
}
