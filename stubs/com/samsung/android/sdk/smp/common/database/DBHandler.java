// Stand-in for a part of the marketing-push SDK (outside code that is not served): its database of marketing
// messages. No marketing message is ever received here (no push server), so none has a state.
package com.samsung.android.sdk.smp.common.database;

import android.content.Context;

import com.samsung.android.sdk.smp.common.constants.MarketingState;

public class DBHandler {
    private DBHandler() {
    }

    public static DBHandler open(Context context) {
        return context == null ? null : new DBHandler();
    }

    public MarketingState getMarketingState(String mid) {
        return null;
    }

    public void close() {
    }
}
