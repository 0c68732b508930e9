package com.samsung.android.hostmanager.aidl;

import android.content.Context;

import java.util.List;

/**
 * Watch-face categories of one kind of watch: the asset folder that holds them and the list read
 * from that folder's version file.
 */
public interface Category {
    List<String> getCategoryListInfo(Context context);

    String getCategoryAssetFolder();
}
