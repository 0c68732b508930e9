package com.samsung.android.hostmanager.connectionmanager;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the events that the event handlers route by handler name (see NotifyEventCallback).
 */
public interface ControlCallback {
    void onReceivedEvent(int eventId, Bundle param, Intent intent);
}
