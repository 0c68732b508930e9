/*
 * Describes one network request: subclasses supply the HTTP method, URI, body and result builder,
 * while this base keeps the result receiver and a retry counter. The caller raises the counter
 * with increaseRetryCount, and needToRetry consults the subclass rule only while the counter is
 * under three.
 */
package com.samsung.android.fotaagent.network.action;

import com.sec.android.fotaagent.network.NetError;
import com.samsung.android.fotaagent.network.ObjectRequest;
import com.samsung.android.fotaagent.network.osp.OSPResponse;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.util.OperatorUtil;

public abstract class NetworkAction {

    protected static final String URL_OSP_SERVER = (OperatorUtil.isChinaConsumer() ? "chn" : "www") +
            ".ospserver" +
            (OperatorUtil.isChinaConsumer() ? ".net.cn" : ".net");

    private static final int MAX_RETRY_COUNT = 3;
    private NetworkResultReceiver networkResultReceiver = null;
    private int retryCount = 0;

    public abstract ObjectRequest.HttpMethod getMethod();

    public abstract String getURI();

    public abstract NetResult getResult(OSPResponse response);

    public abstract String getBody();

    public NetworkResultReceiver getNetworkResultReceiver() {
        return networkResultReceiver;
    }

    public void setNetworkResultReceiver(NetworkResultReceiver networkResultReceiver) {
        this.networkResultReceiver = networkResultReceiver;
    }

    public void increaseRetryCount() {
        retryCount++;
    }

    public boolean needToRetry(NetError error) {
        // A null error never retries; once retryCount reaches 3, every error returns false without
        // logging.
        if (error != null && retryCount < MAX_RETRY_COUNT) {
            Log.D("errorState: " + error.getErrorState() + ", errorCode: " + error.getErrorCode());
            return needToRetry(error.getErrorState(), error.getErrorCode());
        }

        return false;
    }

    /**
     * Package-private rule that decides retry from the error state and code.
     */
    abstract boolean needToRetry(int errorState, String errorCode);
}
