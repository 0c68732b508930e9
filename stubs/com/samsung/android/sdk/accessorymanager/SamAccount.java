// Stand-in for the accessory SDK, which is not in the tree. It plays the link to a watch.
package com.samsung.android.sdk.accessorymanager;

import java.io.IOException;

/**
 * An account the phone hands to the link for its remote transport.
 */
public class SamAccount {
    private static final int ERROR_NONE = 0;
    private static final int ERROR_INVALID_PARAMS = -1342177277;

    private final String[] mStrings;

    public SamAccount(String s1, String s2, String s3, String s4, String s5, String s6, String s7,
            boolean flag, int n1, int n2, String s8) {
        mStrings = new String[] {s1, s2, s3, s4};
    }

    /** Gives the account to the link; the link takes it when its first four fields are set. */
    public int activate() throws IOException {
        for (String s : mStrings) {
            if (s == null || s.isEmpty()) {
                return ERROR_INVALID_PARAMS;
            }
        }
        return ERROR_NONE;
    }
}
