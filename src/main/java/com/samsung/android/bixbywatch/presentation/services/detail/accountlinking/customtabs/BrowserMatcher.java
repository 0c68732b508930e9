package com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.customtabs;

/**
 * Picks the browser to prefer; a null package matches none, so the first custom tabs browser is
 * used.
 */
public class BrowserMatcher {
    private final String packageName;

    public BrowserMatcher(String packageName) {
        this.packageName = packageName;
    }

    public boolean matches(BrowserAttributes browser) {
        return packageName != null && packageName.equals(browser.mPackageName);
    }
}
