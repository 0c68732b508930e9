/*
 * Stand-in for Firebase's FirebaseInstanceId (not served by any registry here). No push server
 * exists, so a token request fails with IOException("SERVICE_NOT_AVAILABLE") unless a test has
 * played the server with setToken.
 */
package com.google.firebase.iid;

import java.io.IOException;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private static volatile String sToken;

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    /** Sets the token that the (absent) push server hands out; null makes requests fail again. */
    public static void setToken(String token) {
        sToken = token;
    }

    public String getToken(String senderId, String scope) throws IOException {
        String token = sToken;
        if (token == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return token;
    }

    /** No server to tell: the token a test set stays what the next request returns. */
    public void deleteInstanceId() throws IOException {
    }
}
