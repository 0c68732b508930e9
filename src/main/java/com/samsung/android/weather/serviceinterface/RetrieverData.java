package com.samsung.android.weather.serviceinterface;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Packs the answer of a request into the Bundle that IRequestManager.RequestListener gets. A
 * single info lies under getKey(its class), a list under getListKey(the class of its items).
 */
public enum RetrieverData {
    DATA;

    private static final String LIST_SUFFIX = "_list";

    public static String getKey(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static String getListKey(Class<?> clazz) {
        return clazz.getSimpleName() + LIST_SUFFIX;
    }

    /**
     * A null info gives an empty Bundle.
     */
    public Bundle packData(Parcelable data) {
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle.putParcelable(getKey(data.getClass()), data);
        }
        return bundle;
    }

    /**
     * The key comes from the first item, so an empty or null list gives an empty Bundle.
     */
    public Bundle packDataList(ArrayList<? extends Parcelable> dataList) {
        Bundle bundle = new Bundle();
        if (dataList != null && !dataList.isEmpty()) {
            bundle.putParcelableArrayList(getListKey(dataList.get(0).getClass()), dataList);
        }
        return bundle;
    }
}
