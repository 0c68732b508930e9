/*
 * Declares one call, dismiss(), for implementers to close their spinner.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

public interface SpinnerManager {

    public void dismiss();
}
