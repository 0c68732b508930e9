/*
 * Declares seven content provider constants, ALL listed first.
 */
package com.samsung.android.weather.rxnetwork.annotation;

public enum ContentProviderType {
    ALL,
    ACCU,
    CMA,
    WNI,
    WJP,
    TWC,
    SAMSUNG
}
