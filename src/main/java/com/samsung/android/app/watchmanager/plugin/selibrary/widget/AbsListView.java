package com.samsung.android.app.watchmanager.plugin.selibrary.widget;

import com.samsung.android.app.watchmanager.plugin.libinterface.widget.IAbsListViewInterface;

/**
 * Adapter that exposes the platform list-view drag-block setting through IAbsListViewInterface.
 */
public class AbsListView implements IAbsListViewInterface {

    @Override
    public void setDragBlockEnabled(android.widget.AbsListView view, boolean enable) {
        view.semSetDragBlockEnabled(enable);
    }
}
