package com.samsung.android.gearoplugin;

/**
 * A screen's view, handed the presenter that feeds it.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
