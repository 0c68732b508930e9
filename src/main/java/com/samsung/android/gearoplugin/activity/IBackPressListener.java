package com.samsung.android.gearoplugin.activity;

/**
 * A fragment that handles the back key itself. onBackPressed() returns true when the hosting
 * activity may finish.
 */
public interface IBackPressListener {
    boolean onBackPressed();
}
