/*
 * Queries the broadcast receivers in the app's own package that handle
 * GearCardManager.ACTION_CARD_UPDATE, together with their meta-data, and filters them by card
 * category. getInstance keeps the first instance built, so later contexts do not refresh the list.
 */
package com.samsung.gear_cards_sdk.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.LinkedList;
import java.util.List;

public class ProviderInfoHolder {
    private static ProviderInfoHolder mInstance;
    List<ResolveInfo> providerInfoList;

    public ProviderInfoHolder(Context context) {
        Intent intent = new Intent(GearCardManager.ACTION_CARD_UPDATE);
        intent.setPackage(context.getPackageName());
        providerInfoList = context.getPackageManager()
                .queryBroadcastReceivers(intent, PackageManager.GET_META_DATA);
    }

    public static ProviderInfoHolder getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ProviderInfoHolder.class) {
                // With a null context and no instance yet, nothing is built and null is returned.
                if (mInstance == null && context != null) {
                    mInstance = new ProviderInfoHolder(context);
                }
            }
        }
        return mInstance;
    }

    public List<ResolveInfo> filter(String category) {
        List<ResolveInfo> filtered = new LinkedList<>();
        for (ResolveInfo info : providerInfoList) {
            // Each matched receiver needs CARD_CATEGORY meta-data, since metaData and the string
            // are dereferenced without a check.
            if (info.activityInfo.metaData.getString(GearCardManager.META_DATA_CATEGORY_NAME)
                    .equals(category)) {
                filtered.add(info);
            }
        }
        return filtered;
    }
}
