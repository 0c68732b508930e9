// Stand-in for the diagnostics SDK's measured operation (outside code that is not served): its
// id, name, start time and sub-operations.
package com.sec.android.diagmonagent.dma.aperf;

import java.util.ArrayList;

public class Operation {
    private final String mOpId;
    private final String mOpName;
    private final long mStartOpTimeMills;
    private final ArrayList<SubOperation> mSubOps = new ArrayList<>();

    public Operation(String opId, String opName, long startOpTimeMills) {
        mOpId = opId;
        mOpName = opName;
        mStartOpTimeMills = startOpTimeMills;
    }

    public String getOpId() {
        return mOpId;
    }

    public String getOpName() {
        return mOpName;
    }

    public long getStartOpTimeMills() {
        return mStartOpTimeMills;
    }

    public ArrayList<SubOperation> getSubOps() {
        return mSubOps;
    }
}
