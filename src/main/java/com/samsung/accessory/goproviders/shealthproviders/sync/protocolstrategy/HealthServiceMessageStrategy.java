package com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy;

import android.content.Context;
import android.content.Intent;

/**
 * How a health message is passed on for the connected watch type: execute builds the messages
 * from the received intent, sendMessageToProvider sends the one for the watch or Samsung Health,
 * sendDataToInternal the one for this application.
 */
public interface HealthServiceMessageStrategy {
    void execute(Intent intent, Context context);

    void sendMessageToProvider();

    void sendDataToInternal();
}
