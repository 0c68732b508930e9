/*
 * Holds a message ID with parameter declarations of the form "type name". Each declaration is
 * split once, at construction, into parallel type and name arrays indexed like the params.
 */
package com.samsung.android.hostmanager.message;

/**
 * Message with an id and typed, named parameters ("type name").
 */
public class Msg {
    // tag

    public final static String TAG = Msg.class.getSimpleName();

    // Msg Essentials
    private String mMsg;
    private String[] mParams;
    private String[] mTypes;
    private String[] mNames;

    /**
     * Each param needs at least one space: "int count" gives type "int" and name "count". A param
     * without a space throws ArrayIndexOutOfBoundsException.
     */
    public Msg(String msg, String... params) {
        mMsg = msg;
        mParams = params;
        mTypes = new String[params.length];
        mNames = new String[params.length];

        for (int i = 0; i < params.length; i++) {
            String[] splitted = params[i].split(" ");
            mTypes[i] = splitted[0];
            mNames[i] = splitted[1];
        }
    }

    public String getMsgId() {
        return mMsg;
    }

    public String[] getParams() {
        return mParams;
    }

    public String getType(int i) {
        return mTypes[i];
    }

    public String getName(int i) {
        return mNames[i];
    }
}
