package com.samsung.accessory.goproviders.sacontext;

import java.util.Locale;

/**
 * Model of the "show on phone" requests from the watch.
 */
public class SAContextModel {

    /** The watch applications whose screen the phone can open. */
    public static class Applications {
        private static final String[] NAMES = {"phone", "contacts", "sms", "cb-msg", "mms", "cmas",
                "wap-push", "email", "calendar", "accuweather", "svoice", "wallet",
                "directdisplaymessage", "mobilemysingle"};

        /**
         * Maps the application id the watch sends (a bare name or a dotted id ending in it) to the
         * short name the handler switches on; an unknown id comes back as it was sent.
         */
        public static String getName(String application) {
            if (application == null) {
                return null;
            }
            String id = application.trim().toLowerCase(Locale.US);
            String last = id.substring(id.lastIndexOf('.') + 1);
            for (String name : NAMES) {
                if (name.equals(id) || name.equals(last)) {
                    return name;
                }
            }
            return application;
        }
    }
}
