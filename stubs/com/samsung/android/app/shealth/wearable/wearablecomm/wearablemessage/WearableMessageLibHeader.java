// Stand-in for the health app's wearable message library (not served by any registry): one
// message from the health app as the library hands it to a listener.
package com.samsung.android.app.shealth.wearable.wearablecomm.wearablemessage;

public class WearableMessageLibHeader {
    private final String mMessage;
    private final String mResult;
    private final String mSender;
    private final String mReceiver;
    private final double mVersion;
    private final String mDevice;
    private final int mSequenceNum;
    private final String mType;
    private final String mBody;

    public WearableMessageLibHeader(String message, String result, String sender, String receiver, double version,
            String device, int sequenceNum, String type, String body) {
        mMessage = message;
        mResult = result;
        mSender = sender;
        mReceiver = receiver;
        mVersion = version;
        mDevice = device;
        mSequenceNum = sequenceNum;
        mType = type;
        mBody = body;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getResult() {
        return mResult;
    }

    public String getSender() {
        return mSender;
    }

    public String getReceiver() {
        return mReceiver;
    }

    public double getVersion() {
        return mVersion;
    }

    public String getDevice() {
        return mDevice;
    }

    public int getSequence_num() {
        return mSequenceNum;
    }

    public String getType() {
        return mType;
    }

    public String getBody() {
        return mBody;
    }
}
