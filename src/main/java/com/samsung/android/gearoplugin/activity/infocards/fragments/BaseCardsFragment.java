/*
 * Ties a GearCardManager's lifetime to this fragment's: the manager is built and set up in
 * onCreate, then follows onResume, onPause and onDestroy. Subclasses must render the cards and
 * handle visibility changes, single-item updates and size changes, and may override the empty
 * hooks for scrolling, touch and the indicator. Card lists are read through the manager, and
 * showDialogToAddCards offers the hidden cards and returns the user's choice to changedVisibility.
 */
package com.samsung.android.gearoplugin.activity.infocards.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.gear_cards_sdk.AddingCardsDialog;
import com.samsung.gear_cards_sdk.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseCardsFragment extends Fragment {
    private static final String TAG = ("GearCards_SDK:" + BaseCardsFragment.class.getSimpleName());
    private GearCardManager gearCardManager;
    /**
     * Passed unchanged to the GearCardManager constructor.
     */
    private int mFromWhere;

    public void addRecyclerScrollListener(RecyclerVerticalCardsListFragment.RecyclerScrollListener recyclerScrollListener) {
    }

    public void canVerticalScroll(boolean canVerticalScroll) {
    }

    public abstract void changedVisibility(Set<GearCard> set);

    public BaseCardsFragment getFragment() {
        return this;
    }

    public abstract void notifyCardItemChanged(int position);

    public abstract void notifyCardSizeChanged();

    public void onTouchListner() {
    }

    public void showIndicator(boolean showIndicator) {
    }

    /**
     * The framework recreates fragments through a public no-argument constructor; built this way,
     * mFromWhere keeps its default of 0.
     */
    public BaseCardsFragment() {
    }

    public BaseCardsFragment(int fromWhere) {
        this.mFromWhere = fromWhere;
    }

    public void onCreate(Bundle bundle) {
        Log.d(TAG, "onCreate");
        super.onCreate(bundle);
        // The manager exists only once this line has run, so every later lifecycle callback and
        // card accessor depends on onCreate having happened first.
        makeCardsManager(bundle);
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        destroyCardsManager();
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        pauseCardsManager();
    }

    private void pauseCardsManager() {
        Log.d(TAG, "pauseCardsManager");
        this.gearCardManager.onPause();
    }

    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        resumeCardsManager();
    }

    private void resumeCardsManager() {
        Log.d(TAG, "resumeCardsManager");
        this.gearCardManager.onResume();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach");
    }

    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    private void makeCardsManager(Bundle bundle) {
        Log.d(TAG, "makeCardsManager");
        // getActivity() is available here because onCreate always follows onAttach. The manager is
        // then set up in a fixed order: onCreate, onCreateView, and finally verify.
        this.gearCardManager = new GearCardManager(this, getActivity(), this.mFromWhere);
        this.gearCardManager.onCreate();
        this.gearCardManager.onCreateView();
        this.gearCardManager.verify();
    }

    private void destroyCardsManager() {
        Log.d(TAG, "destroyCardsManager starts");
        this.gearCardManager.onDestroy();
        Log.d(TAG, "destroyCardsManager ends");
    }

    protected void saveCardChanges() {
        Log.d(TAG, "Saving card Changes");
        for (int i = 0; i < getGearCardManger().getAllCard().size(); i++) {
            Log.d(TAG, "saveCardChanges starts" + getGearCardManger().getAllCard().get(i).getClass());
        }
    }

    private GearCardManager getGearCardManger() {
        return this.gearCardManager;
    }

    protected final List<GearCardCollection> getProviderList() {
        List<GearCardCollection> providerList = getGearCardManger().getProviderList();
        // Callers never receive null: a missing list becomes a new empty one.
        return providerList == null ? new ArrayList<>() : providerList;
    }

    protected final List<GearCard> getAllCards() {
        return getGearCardManger().getAllCard();
    }

    /**
     * 0 and 8 are the values of View.VISIBLE and View.GONE, and 8 matches what
     * CardsAdapter.onItemDismiss sets on a swiped-away card.
     */
    protected final List<GearCard> getAllVisibleCards() {
        return getGearCardManger().getAllCard(0);
    }

    protected final List<GearCard> getAllInvisibleCards() {
        return getGearCardManger().getAllCard(8);
    }

    /**
     * Hidden cards are captured at the moment of the call. When the dialog reports changes, the
     * modified cards reach the subclass's changedVisibility as a HashSet, so cards that are equal
     * collapse into one entry; cancelling only logs.
     */
    protected final void showDialogToAddCards() {
        Log.d(TAG, "showDialogToAddCards");
        AddingCardsDialog addingCardsDialog = new AddingCardsDialog();
        List<GearCard> allInvisibleCards = getAllInvisibleCards();
        FragmentActivity activity = getActivity();
        AddingCardsDialog.ICardsListener cardsListener = new AddingCardsDialog.ICardsListener() {
            public void onModified(List<GearCard> list) {
                Log.d(BaseCardsFragment.TAG, "onModified");
                BaseCardsFragment.this.changedVisibility(new HashSet<>(list));
            }

            public void onCancelled() {
                Log.d(BaseCardsFragment.TAG, "onCancelled");
            }
        };
        addingCardsDialog.show(allInvisibleCards, activity, cardsListener);
    }
}
