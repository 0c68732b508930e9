// Stand-in for the diagnostics SDK's key/value tag of an operation (outside code that is not
// served).
package com.sec.android.diagmonagent.dma.aperf;

public class Tag {
    private final String mKey;
    private final String mValue;

    public Tag(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
