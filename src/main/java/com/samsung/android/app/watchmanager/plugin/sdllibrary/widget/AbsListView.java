/*
 * Toggles drag blocking on a list view by calling its setEnableDragBlock method by name through
 * ReflectUtil, so the method is resolved at runtime rather than linked at compile time.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.widget;

import com.samsung.android.app.watchmanager.plugin.libinterface.widget.IAbsListViewInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class AbsListView implements IAbsListViewInterface {
    @Override
    public void setDragBlockEnabled(android.widget.AbsListView view, boolean enabled) {
        // Any return value of the reflective call is dropped.
        ReflectUtil.callMethod(view, "setEnableDragBlock", enabled);
    }
}
