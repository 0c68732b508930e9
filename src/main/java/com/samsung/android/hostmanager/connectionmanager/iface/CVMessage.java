/*
 * A Parcelable message that is sent across the binder between the connector and the connection
 * manager service, holding a type, a command or event ID, a Bundle payload, a message ID and a
 * Messenger for replies. Command ID and event ID share one field, so the getters and setters for
 * either read and write the same value. writeToParcel and readFromParcel must handle the fields in
 * the same order, because CREATOR and the binder stub rebuild messages by reading them back in
 * sequence.
 */
package com.samsung.android.hostmanager.connectionmanager.iface;

import android.os.Bundle;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

public class CVMessage implements Parcelable {
    /**
     * Message kinds; UNDEF is what the no-argument constructor produces, and the connector returns
     * it as an empty result when a synchronous request cannot be made.
     */
    public final static int CVM_MESSAGE_TYPE_UNDEF = 1;
    public final static int CVM_MESSAGE_TYPE_REQUEST = 2;
    public final static int CVM_MESSAGE_TYPE_RESPONSE = 3;
    public final static int CVM_MESSAGE_TYPE_EVENT = 4;

    private int mType;
    /**
     * Holds either a command ID or an event ID, depending on the message type.
     */
    private int mCommandID;
    private Bundle mBundle;
    /**
     * Stays at -1 until set; the connector's requestAsync fills it with a nanoTime value.
     */
    private long mMessageID;
    /**
     * Messenger through which the other side can send its replies or events back; it travels
     * inside the parcel.
     */
    private Messenger mReplyMessenger;

    public final static String RES_MSG_KEY = "RES_MSG_KEY";
    public final static String EVT_MSG_KEY = "EVT_MSG_KEY";

    /**
     * Gives type UNDEF, command ID 0, no bundle and message ID -1.
     */
    public CVMessage() {
        this(CVM_MESSAGE_TYPE_UNDEF, 0, null);
    }

    public CVMessage(int type, int cmdID, Bundle bundle) {
        mType = type;
        mCommandID = cmdID;
        mBundle = bundle;
        mMessageID = -1;
    }
    
    private CVMessage(Parcel in) {
        readFromParcel(in);
    }

    public final int getMsgType() {
        return mType;
    }

    public void setMsgType(int type) {
        mType = type;
    }

    public final long getMsgID() {
        return mMessageID;
    }

    public void setMsgID(long messageID) {
        mMessageID = messageID;
    }

    public final int getCmdID() {
        return mCommandID;
    }

    public void setCmdID(int cmdID) {
        mCommandID = cmdID;
    }

    public final int getEventID() {
        return mCommandID;
    }

    public void setEventID(int eventID) {
        mCommandID = eventID;
    }

    /**
     * Never returns null: a missing bundle is created on first access, and the class loader is set
     * on each call so that Parcelables of this app inside the bundle can be unmarshalled.
     */
    public final Bundle getBundle() {
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        mBundle.setClassLoader(getClass().getClassLoader());
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }
    
    public final Messenger getMessenger() {
        return mReplyMessenger;
    }

    public void setMessenger(Messenger messenger) {
        mReplyMessenger = messenger;
    }

    public static final Parcelable.Creator<CVMessage> CREATOR = new Parcelable.Creator<CVMessage>() {
        public CVMessage createFromParcel(Parcel in) {
            return new CVMessage(in);
        }

        public CVMessage[] newArray(int size) {
            return new CVMessage[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Written in the order type, message ID, command ID, bundle, messenger; readFromParcel reads
     * the same order, so adding a field means changing both methods together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeLong(mMessageID);
        dest.writeInt(mCommandID);
        dest.writeBundle(mBundle);
        dest.writeParcelable(mReplyMessenger, 0);
    }

    public void readFromParcel(Parcel in) {
        mType = in.readInt();
        mMessageID = in.readLong();
        mCommandID = in.readInt();
        // The class loader is passed so that Parcelable values of this app stored in the bundle
        // can be recreated on the reading side.
        mBundle = in.readBundle(CVMessage.class.getClassLoader());
        // A null loader makes readParcelable use the default loader, which is enough for the
        // framework Messenger class.
        mReplyMessenger = in.readParcelable(null);
    }
}
