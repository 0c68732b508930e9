package com.samsung.android.app.watchmanager.plugin.libinterface.widget;

public interface IAbsListViewInterface {
    void setDragBlockEnabled(android.widget.AbsListView view, boolean enable);
}
