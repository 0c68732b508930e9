package com.samsung.android.fotaagent.network.action;

import com.sec.android.fotaagent.network.NetError;

/**
 * Told the outcome of a NetworkAction: its result, and the error when it failed (null on success).
 */
public interface NetworkResultReceiver {
    void onResponse(NetResult result, NetError error);
}
