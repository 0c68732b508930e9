package com.samsung.android.bixbywatch.presentation.base;

/**
 * A screen that may consume the back key before its activity does.
 */
public interface BaseView {
    /** Returns true when the back key was handled. */
    boolean onBackPressed();
}
