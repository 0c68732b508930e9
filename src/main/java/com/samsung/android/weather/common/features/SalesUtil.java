/*
 * Resolves a sales code: a non-empty argument wins, otherwise the system properties
 * ro.csc.sales_code and then ril.sales_code are read in that order. Any non-empty result is
 * upper-cased before it is logged and returned.
 */
package com.samsung.android.weather.common.features;

import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.weather.common.slog.SLog;

public class SalesUtil {
    private SalesUtil() {
    }

    /**
     * Null or empty input falls through to the property lookups. If both properties are empty too,
     * that empty result is returned without upper-casing. For example, input "xar" returns "XAR"
     * and no property is read.
     */
    public static String getSalesCode(String sales) {
        String salesCode = sales;
        if (TextUtils.isEmpty(salesCode)) {
            salesCode = SystemPropertyFactory.getAndroidSystemProperty().get(
                    "ro.csc.sales_code");
            if (TextUtils.isEmpty(salesCode)) {
                salesCode = SystemPropertyFactory.getAndroidSystemProperty().get(
                        "ril.sales_code");
            }
        }
        if (!TextUtils.isEmpty(salesCode)) {
            salesCode = salesCode.toUpperCase();
        }
        SLog.d("", "SalesCode] WearableSalesCode=" + sales + ", return salesCode=" + salesCode);
        return salesCode;
    }
}
