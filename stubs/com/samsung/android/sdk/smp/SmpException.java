// Stand-in for the marketing-push SDK's exceptions (outside code that is not served).
package com.samsung.android.sdk.smp;

public class SmpException {
    public static class NullArgumentException extends Exception {
        public NullArgumentException(String message) {
            super(message);
        }
    }

    public static class IllegalStateException extends Exception {
        public IllegalStateException(String message) {
            super(message);
        }
    }

    public static class DBException extends Exception {
        public DBException(String message) {
            super(message);
        }
    }
}
