package com.samsung.accessory.goproviders.samusictransfer.widget;

/**
 * Interface for interaction with actionbar.
 */
public interface ActionBarManager {

    /**
     * Request to update action bar.
     */
    void update();

}
