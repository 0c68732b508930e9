// Stand-in for the shrunk name of a fluent logger library (outside code that is not served) as the
// binder library calls it: h(name) makes a logger; d() starts a debug line; t(level) sets a rate
// level; r(class, method, line, file) the call site; u(text) writes the line to the Android log.
package com.google.a.a;

import android.util.Log;

public final class c_2 {
    private final String mName;
    private String mSite = "";

    private c_2(String name) {
        mName = name;
    }

    public static c_2 h(String name) {
        return new c_2(name);
    }

    public c_2 d() {
        return new c_2(mName);
    }

    public c_2 t(m level) {
        return this;
    }

    public c_2 r(String className, String methodName, int lineNumber, String fileName) {
        mSite = methodName + "(" + fileName + ":" + lineNumber + ") ";
        return this;
    }

    public void u(String message) {
        String tag = mName.substring(mName.lastIndexOf('/') + 1);
        Log.d(tag.length() > 23 ? tag.substring(0, 23) : tag, mSite + message);
    }
}
