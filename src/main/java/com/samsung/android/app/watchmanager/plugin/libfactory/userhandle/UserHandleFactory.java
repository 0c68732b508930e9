package com.samsung.android.app.watchmanager.plugin.libfactory.userhandle;

import com.samsung.android.app.watchmanager.plugin.libinterface.userhandle.UserHandleInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.userhandle.UserHandleManager;

/**
 * Created on the first call and reused afterwards. One backend serves every platform.
 */
public class UserHandleFactory {
    private static UserHandleInterface mInterface = null;

    public static UserHandleInterface get() {
        if (mInterface == null) {
            mInterface = new UserHandleManager();
        }
        return mInterface;
    }
}
