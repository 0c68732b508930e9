// Stand-in for a part of the marketing-push SDK (outside code that is not served): the feedback events of a
// marketing message.
package com.samsung.android.sdk.smp.common.constants;

public enum FeedbackEvent {
    CUSTOM_FEEDBACK
}
