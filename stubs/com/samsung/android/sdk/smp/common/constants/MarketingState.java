// Stand-in for a part of the marketing-push SDK (outside code that is not served): the states of a marketing
// message.
package com.samsung.android.sdk.smp.common.constants;

public enum MarketingState {
    INCOMP_RESOURCE, INCOMP_DISPLAY, INCOMP_GET_STATUS_API, CANCELED
}
