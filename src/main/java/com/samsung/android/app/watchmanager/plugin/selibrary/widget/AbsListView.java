/*
 * Implements the list-view interface by calling the platform method semSetDragBlockEnabled on the
 * given view through ReflectUtil, passing the enable flag straight through.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.widget;

import com.samsung.android.app.watchmanager.plugin.libinterface.widget.IAbsListViewInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class AbsListView implements IAbsListViewInterface {

    @Override
    public void setDragBlockEnabled(android.widget.AbsListView view, boolean enable) {
        ReflectUtil.callMethod(view, "semSetDragBlockEnabled", enable);
    }
}
