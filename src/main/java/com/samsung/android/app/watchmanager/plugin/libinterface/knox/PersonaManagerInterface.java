package com.samsung.android.app.watchmanager.plugin.libinterface.knox;

public interface PersonaManagerInterface {
    boolean isKnoxUser(int userId);
    String getPersonaName(android.content.Context context, int userId);
}
