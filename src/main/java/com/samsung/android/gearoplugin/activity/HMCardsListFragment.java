/*
 * A vertical card-list fragment that only overrides its base class's category hook, returning the
 * fixed value "info".
 */
package com.samsung.android.gearoplugin.activity;

import com.samsung.gear_cards_sdk.fragments.RecyclerVerticalCardsListFragment;

public class HMCardsListFragment extends RecyclerVerticalCardsListFragment {
    private static final String TAG = HMCardsListFragment.class.getSimpleName();


    @Override
    protected String category() {
        return "info";
    }
}
