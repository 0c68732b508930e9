/*
 * Lets components register back-press callbacks with a host that may run them instead of its
 * default handling.
 */
package com.samsung.accessory.goproviders.samusictransfer;

public interface BackPressInterceptable {

    void addOnBackPressedListener(OnBackPressedListener listener);

    void removeOnBackPressedListener(OnBackPressedListener listener);

    interface OnBackPressedListener {
        void onBackPressed();
    }
}
