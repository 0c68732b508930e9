package com.samsung.accessory.saproviders.samessage.providers;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.samsung.accessory.saproviders.SAProvidersApp;

import java.io.File;

/**
 * Shares the attachments the watch sent with the messages app, by content URI.
 */
public class SAMessageFileProvider extends FileProvider {
    public static final String AUTHORITY = "com.samsung.accessory.saproviders.samessage.fileprovider";

    public static Uri getContentFileUri(File file) {
        return getUriForFile(SAProvidersApp.getContext(), AUTHORITY, file);
    }
}
