package com.samsung.android.gearoplugin;

/**
 * A screen's presenter: start() loads what its view shows.
 */
public interface BasePresenter {
    void start();
}
