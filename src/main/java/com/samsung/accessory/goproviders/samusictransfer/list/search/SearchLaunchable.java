/*
 * Declares the callback an implementer uses to start a search.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.search;

public interface SearchLaunchable {

    void launchSearch();
}
