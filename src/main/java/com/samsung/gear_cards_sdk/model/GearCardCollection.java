/*
 * Base for card providers, each declared as a broadcast receiver and built by GearCardManager
 * through its no-argument constructor. The manager injects itself in its own onCreate and then
 * forwards lifecycle calls, and onCreateView supplies the provider's cards. The other public
 * methods pass requests from the provider through the manager on to the fragment.
 */
package com.samsung.gear_cards_sdk.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.samsung.gear_cards_sdk.fragments.RecyclerVerticalCardsListFragment;

import java.util.Set;

/**
 * Base class for card providers; lifecycle events are forwarded by the
 * {@link GearCardManager}, which the provider uses to talk to the fragment.
 */
public abstract class GearCardCollection extends BroadcastReceiver {
    private static final String TAG = "GearCards_SDK:"
            + GearCardCollection.class.getSimpleName();

    private GearCardManager mCardManager;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive()");

    }

    abstract public Set<GearCard> onCreateView(Context context);

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Like the other forwarding methods here, this works only after the manager's onCreate has
     * called setCardManager; before that mCardManager is null.
     */
    public void showIndicator(boolean visibility) {
        Log.d(TAG, "show indicator:" + visibility);

        mCardManager.showIndicator(visibility);
    }

    void setCardManager(GearCardManager manager) {
        mCardManager = manager;
    }

    protected GearCardManager getCardManager() {
        return mCardManager;
    }

    public void addRecyclerScrollListener(RecyclerVerticalCardsListFragment.RecyclerScrollListener recyclerScrollListener) {
        mCardManager.addRecyclerScrollListener(recyclerScrollListener);
    }

    public void onTouchListner() {
        Log.d(TAG, "onTouchListner:");

        mCardManager.onTouchListner();
    }

    public void canVerticalScroll(boolean sortable) {
        Log.d(TAG, "canVerticalScroll:");

        mCardManager.canVerticalScroll(sortable);
    }

}
