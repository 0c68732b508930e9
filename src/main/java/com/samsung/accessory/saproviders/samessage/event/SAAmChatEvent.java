package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;

import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;

/**
 * Chat messages (kind 9) of the preloaded Android Messages app: the chat store read as SAChatEvent
 * reads it, supported only where that app is preloaded.
 */
public class SAAmChatEvent extends SAChatEvent {

    public SAAmChatEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        return SAPackageInfo.isAmPreloaded() && super.isSupport();
    }
}
