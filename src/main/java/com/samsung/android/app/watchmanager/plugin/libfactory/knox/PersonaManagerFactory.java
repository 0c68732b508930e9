package com.samsung.android.app.watchmanager.plugin.libfactory.knox;

import com.samsung.android.app.watchmanager.plugin.libinterface.knox.PersonaManagerInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.knox.PersonaManager;

/**
 * Created on the first call and reused afterwards. One backend serves every platform.
 */
public class PersonaManagerFactory {
    private static PersonaManagerInterface mInterface = null;

    public static PersonaManagerInterface get() {
        if (mInterface == null) {
            mInterface = new PersonaManager();
        }
        return mInterface;
    }
}
