/*
 * Builds the ContentProvider implementation that matches the type code from
 * ProviderUtil.getTypeContent. A new instance is created on every call.
 */
package com.samsung.android.weather.common.provider.content;

import android.content.Context;

import com.samsung.android.weather.common.provider.ProviderUtil;

public class ContentProviderFactory {
    public static final int INTERAL_CONTENT_PROVIDER = 1;
    public static final int EXTERNAL_OLD_CONTENT_PROVIDER = 2;
    public static final int EXTERNAL_NEW_CONTENT_PROVIDER = 3;

    public static ContentProvider getProvider (Context context) {
        // These constants have the same values as ProviderUtil's 1, 2 and 3, so each code maps to
        // its class; the default branch also yields the internal provider for any other code.
        switch (ProviderUtil.getTypeContent(context)) {
            case INTERAL_CONTENT_PROVIDER :
                return new InternalContentProvider(context);
            case EXTERNAL_OLD_CONTENT_PROVIDER :
                return new ExternalOldContentProvider(context);
            case EXTERNAL_NEW_CONTENT_PROVIDER :
                return new ExternalNewContentProvider(context);
            default:
                return new InternalContentProvider(context);
        }
    }
}
