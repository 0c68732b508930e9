/*
 * Maps view-id strings to detail fragments for DetailActivity. Settings and tutorials get new
 * fragments with empty argument bundles. The app sign-in and player account-link ids yield null,
 * as does any unknown id.
 */
package com.samsung.android.bixbywatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.samsung.android.bixbywatch.presentation.settings.SettingsFragment;
import com.samsung.android.bixbywatch.presentation.tutorials.TutorialsMainFragment;

public class PresentationFactoryImpl implements PresentationFactory {
    private static final String TAG = "PresentationFactoryImpl";

    @Override
    public Fragment create(Context context, String viewId, Intent caller) {
        Fragment frag;

        // A null viewId makes this string switch throw NullPointerException; DetailActivity
        // rejects null before calling.
        switch (viewId) {
            case "ID_SETTINGS_VIEW":
                frag = createSettingsFragment(context, caller);
                break;
            case "ID_DEV_APP_SIGN_IN":
                frag = createAppSignInFragment(context, caller);
                break;
            case "ID_PLAYER_CP_ACCOUNT_LINK":
                frag = createPlayerCpAccountLinkFragment(context, caller);
                break;
            case "ID_TUTORIAL_DETAILS_VIEW":
                frag = createTutorialsMainFragment(context, caller);
                break;
            default:
                frag = null;
        }
        return frag;
    }

    private Fragment createSettingsFragment(Context context, Intent caller) {
        Bundle args = new Bundle();

        Fragment settings = new SettingsFragment();
        // The fragment gets an empty, non-null Bundle, so its getArguments() returns a bundle with
        // no keys.
        settings.setArguments(args);
        return settings;
    }

    private Fragment createTutorialsMainFragment(Context context, Intent caller) {
        Bundle args = new Bundle();

        TutorialsMainFragment frag = new TutorialsMainFragment();
        // Same pattern as settings: a new instance on every call with an empty argument bundle.
        frag.setArguments(args);
        return frag;
    }

    private Fragment createAppSignInFragment(Context context, Intent caller) {
        return null;
    }

    private Fragment createPlayerCpAccountLinkFragment(Context context, Intent caller) {
        return null;
    }
}
