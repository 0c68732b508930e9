package com.samsung.android.app.watchmanager.plugin.libfactory.widget;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.widget.IAbsListViewInterface;

/**
 * Created on the first call and reused afterwards: the selibrary backend on phones with SEM
 * (FeatureUtil.supportSem()), the sdllibrary one otherwise.
 */
public class AbsListViewFactory {
    private static IAbsListViewInterface mInterface = null;

    public static IAbsListViewInterface get() {
        if (mInterface == null) {
            if (FeatureUtil.supportSem()) {
                mInterface = new com.samsung.android.app.watchmanager.plugin.selibrary.widget.AbsListView();
            } else {
                mInterface = new com.samsung.android.app.watchmanager.plugin.sdllibrary.widget.AbsListView();
            }
        }
        return mInterface;
    }
}
