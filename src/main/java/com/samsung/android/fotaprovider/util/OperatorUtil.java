package com.samsung.android.fotaprovider.util;

import com.sec.android.fota.feature.FotaFeature;

/**
 * Operator facts of the watch (the consumer of the update) and the phone.
 */
public final class OperatorUtil {

    private OperatorUtil() {
    }

    /**
     * true when the watch or the phone belongs to a Chinese operator (sales code or MCC), whose
     * requests go to the Chinese OSP server.
     */
    public static boolean isChinaConsumer() {
        return FotaFeature.isChina;
    }
}
