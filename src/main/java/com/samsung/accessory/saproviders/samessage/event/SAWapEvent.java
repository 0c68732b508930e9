package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;

/**
 * WAP push messages (kind 2). The phone's message store keeps no table of them (SAEventType has
 * no URI for the kind), so the event is supported only where a URI is given.
 */
public class SAWapEvent extends SAEvent {

    public SAWapEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        return mUri != null;
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem msg, int msgType) {
        return new SANewMsgItem(msg);
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        return false;
    }

    @Override
    public SANewMsgItem getNewMsgItemByMDC(SAMsgItem item, int state, String correlationTag, String objectId) {
        return null;
    }
}
