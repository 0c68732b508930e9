// Stand-in for the sign-in service's result status (outside sign-in service, not rebuilt).
package com.samsung.android.sdk.mobileservice.common.result;

public class CommonResultStatus {
    private final int mCode;

    public CommonResultStatus(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
