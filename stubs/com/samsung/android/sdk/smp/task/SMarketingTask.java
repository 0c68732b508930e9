// Stand-in for a part of the marketing-push SDK (outside code that is not served): a task about one marketing
// message (its mid).
package com.samsung.android.sdk.smp.task;

import android.os.Bundle;

public class SMarketingTask extends STask {
    private final String mMid;

    public SMarketingTask(MarketingAction action, String mid, Bundle data) {
        super(action, data);
        mMid = mid;
    }

    public String getMid() {
        return mMid;
    }

    @Override
    String getMidOrNull() {
        return mMid;
    }
}
