package com.samsung.android.app.watchmanager.plugin.sdllibrary.userhandle;

import android.os.Process;
import android.os.UserHandle;

import com.samsung.android.app.watchmanager.plugin.libinterface.userhandle.UserHandleInterface;

/**
 * User ids as the framework numbers them: the owner (system user) is 0.
 */
public class UserHandleManager implements UserHandleInterface {
    private static final int PER_USER_RANGE = 100000;

    @Override
    public int getIdentifier(UserHandle userHandle) {
        return userHandle.getIdentifier();
    }

    @Override
    public int myId() {
        return Process.myUid() / PER_USER_RANGE;
    }

    @Override
    public UserHandle owner() {
        return UserHandle.of(0);
    }
}
