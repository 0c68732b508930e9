package com.samsung.android.app.watchmanager.plugin.libinterface.storagemanager;

import android.content.Context;

public interface StorageManagerInterface {
    String getSdCardPath(Context context);
}
