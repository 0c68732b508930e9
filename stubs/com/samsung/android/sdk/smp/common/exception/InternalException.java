// Stand-in for a part of the marketing-push SDK (outside code that is not served): its internal errors.
package com.samsung.android.sdk.smp.common.exception;

public class InternalException {
    public static class DBException extends Exception {
    }

    public static class InvalidArgumentException extends Exception {
    }

    public static class NotSupportedTypeException extends Exception {
    }

    public static class WrongMarketingDataException extends Exception {
    }

    public static class DisplayErrorDueToDoNotDisturbTimeException extends Exception {
    }

    public static class InvalidReferrerException extends Exception {
    }
}
