// Stand-in for the diagnostics SDK's sub-operation of a measured operation (outside code that is
// not served).
package com.sec.android.diagmonagent.dma.aperf;

public class SubOperation {
    private final String mSubOpId;

    public SubOperation(String subOpId) {
        mSubOpId = subOpId;
    }

    public String getSubOpId() {
        return mSubOpId;
    }
}
