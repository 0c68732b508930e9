package com.samsung.android.fotaagent.network.action;

import com.samsung.android.fotaagent.network.osp.OSPResponse;

/**
 * The result of a polling request. The version list and the new polling settings are read by the
 * polling result of com.sec.android.fotaagent.network, which this hands the answer to.
 */
public class NetResultGetPolling extends NetResult {
    private final com.sec.android.fotaagent.network.NetResultGetPolling mPollingResult =
            new com.sec.android.fotaagent.network.NetResultGetPolling();

    @Override
    public void setResponse(OSPResponse response) {
        super.setResponse(response);
        mPollingResult.setResponse(response);
    }

    @Override
    public void analyzeContent() {
        super.analyzeContent();
        mPollingResult.analyzeContent();
    }

    @Override
    public boolean isNeedUpdate() {
        return mPollingResult.isNeedUpdate();
    }
}
