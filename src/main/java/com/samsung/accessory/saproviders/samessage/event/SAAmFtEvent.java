package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;

import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;

/**
 * File transfers (kind 10) of the preloaded Android Messages app: the file store read as
 * SAFtEvent reads it, supported only where that app is preloaded.
 */
public class SAAmFtEvent extends SAFtEvent {

    public SAAmFtEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        return SAPackageInfo.isAmPreloaded() && super.isSupport();
    }
}
