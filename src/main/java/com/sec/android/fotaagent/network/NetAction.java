package com.sec.android.fotaagent.network;

import com.samsung.android.fotaagent.network.ObjectRequest;
import com.samsung.android.fotaagent.network.osp.OSPResponse;

/**
 * One kind of request to the OSP server, run by NetConnect: what to send, how to read the answer
 * and whether an error is worth another try. mRetryCount counts the failed tries so far.
 */
public abstract class NetAction {

    /**
     * Told the outcome when NetConnect has finished: the result, and the error (null on success).
     */
    public interface NetReceiver {
        void onResponse(NetResult result, NetError error);
    }

    public int mRetryCount = 0;
    private NetReceiver mNetReceiver = null;

    public abstract ObjectRequest.HttpMethod getMethod();

    public abstract String getURI();

    public abstract String getBody();

    public abstract NetResult getResult(OSPResponse response);

    public abstract boolean needRetry(NetError err);

    public NetReceiver getNetReceiver() {
        return mNetReceiver;
    }

    public void setNetReceiver(NetReceiver receiver) {
        mNetReceiver = receiver;
    }
}
