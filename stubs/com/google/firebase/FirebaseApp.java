/*
 * Stand-in for Firebase's FirebaseApp (the firebase libraries are not served by any registry here).
 * It only records that the default app was initialised; there is no Firebase project behind it.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static FirebaseApp sDefaultApp;

    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    /** Creates the default app once; later calls return the same app. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefaultApp == null) {
            Context appContext = context.getApplicationContext();
            sDefaultApp = new FirebaseApp(appContext != null ? appContext : context);
        }
        return sDefaultApp;
    }

    /** Throws IllegalStateException until initializeApp has run, as callers expect. */
    public static synchronized FirebaseApp getInstance() {
        if (sDefaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return sDefaultApp;
    }

    public String getName() {
        return DEFAULT_APP_NAME;
    }
}
