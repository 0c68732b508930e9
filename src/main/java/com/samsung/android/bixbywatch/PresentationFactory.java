package com.samsung.android.bixbywatch;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Builds the fragment that DetailActivity shows for a view id.
 */
public interface PresentationFactory {
    Fragment create(Context context, String viewId, Intent caller);
}
