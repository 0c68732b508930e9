// Stand-in for the phone maker's flip-cover SDK, which no registry serves. The phone here has no
// cover hardware; the SDK initialises and reports an open cover until a caller changes it.
package com.samsung.android.sdk.cover;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Scover {
    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }
}
