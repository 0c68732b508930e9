package com.samsung.android.app.watchmanager.plugin.sdllibrary.knox;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libinterface.knox.PersonaManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * Whether a user is a Knox container, asked of the maker's framework by name; false where it has
 * no Knox.
 */
public class PersonaManager implements PersonaManagerInterface {
    @Override
    public boolean isKnoxUser(int userId) {
        try {
            Class<?> clazz = Class.forName("com.samsung.android.knox.SemPersonaManager");
            return Boolean.TRUE.equals(ReflectUtil.callStaticMethod(clazz, "isKnoxId", userId));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The name of a Knox container's user, null for a user that is not one. */
    @Override
    public String getPersonaName(Context context, int userId) {
        if (!isKnoxUser(userId)) {
            return null;
        }
        Object userInfo = ReflectUtil.callMethod(context.getSystemService(Context.USER_SERVICE), "getUserInfo", userId);
        if (userInfo == null) {
            return null;
        }
        try {
            return (String) userInfo.getClass().getField("name").get(userInfo);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }
}
