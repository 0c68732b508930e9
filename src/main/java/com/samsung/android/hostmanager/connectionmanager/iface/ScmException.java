/*
 * Unchecked exception that carries an int type code next to its message; the constructors without
 * a type store UNKNOWN, and getType returns whatever code was given, without checking it against
 * the two constants.
 */
package com.samsung.android.hostmanager.connectionmanager.iface;

public class ScmException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    public static final int UNKNOWN = 0;
    public static final int SERVICE_NOT_CONNECTED = 1;


    private int mType = UNKNOWN;

    public ScmException() {
        super();
        mType = UNKNOWN;
    }
    public ScmException(final int type) {
        super();
        mType = type;
    }
    public ScmException(String detailMessage) {
        super(detailMessage);
        mType = UNKNOWN;
    }
    public ScmException(String detailMessage, int type) {
        super(detailMessage);
        mType = type;
    }
    public int getType() {
        return mType;
    }
}
