package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.os.Message;

/**
 * Receives the events registered for it in NotifyEventCallback, on the event thread.
 */
public interface EventCallback {
    void onReceivedEvent(Message msg);
}
