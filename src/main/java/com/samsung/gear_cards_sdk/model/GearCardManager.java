/*
 * Finds the card providers registered for one category, drives them through the fragment's
 * lifecycle and keeps their cards ordered by priority. The constructor creates the providers,
 * onCreate hands each one the manager, and onCreateView collects their cards through register.
 * After that, verify can merge priorities from a cached list. getAllCard reads the current order,
 * and the fragment methods relay provider requests to mFragment. onDestroy sets the provider set,
 * card set and map to null, so it must be the last call; a later lifecycle call would iterate a
 * null providerSet.
 */
package com.samsung.gear_cards_sdk.model;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.samsung.gear_cards_sdk.fragments.BaseCardsFragment;
import com.samsung.gear_cards_sdk.fragments.RecyclerVerticalCardsListFragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Allows to manage a list of gear cards and to configure them.
 */
public class GearCardManager {
    private static final String TAG = "GearCards_SDK:" + GearCardManager.class.getSimpleName();
    public static final String ACTION_CARD_UPDATE = "android.samsung.gearmanager.action.CARD_UPDATE";
    public static final String META_DATA_CATEGORY_NAME = "CARD_CATEGORY";
    /**
     * Keyed by priority and ordered ascending, with one card per key, so a card registered with a
     * priority already present replaces the earlier one here while both remain in cardSet.
     */
    private Map<Integer, GearCard> gearCardMap;
    private String mCategory;
    private Set<GearCardCollection> providerSet = new HashSet<>();
    /**
     * Detects duplicate ids, relying on GearCard equality by id.
     */
    private Set<GearCard> cardSet = new HashSet<>();
    private Context mContext;
    private BaseCardsFragment mFragment;

    /**
     * Constructs a GearCardManager
     *
     * @param fragment        fragment showing the cards
     * @param activityContext activity context
     * @param category        category of cards {@code GearCard}
     */
    public GearCardManager(BaseCardsFragment fragment, Context activityContext, String category) {
        Log.d(TAG, "init starts");
        mFragment = fragment;
        mContext = activityContext;
        mCategory = category;
        providerSet.clear();
        ProviderInfoHolder providerInfoHolder = ProviderInfoHolder.getInstance(activityContext);
        // Only receivers whose CARD_CATEGORY meta-data equals category become providers.
        List<ResolveInfo> provideInfoList = providerInfoHolder.filter(category);
        for (ResolveInfo cardProvider : provideInfoList) {
            Log.d(TAG, "Provider :" + cardProvider.activityInfo.name);
            try {
                // Each receiver class is loaded by name and created through its no-argument
                // constructor; a class that is missing, is not a GearCardCollection or cannot be
                // instantiated is logged and skipped.
                providerSet
                        .add(Class.forName(cardProvider.activityInfo.name)
                                .asSubclass(GearCardCollection.class).newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        for (GearCardCollection provider : providerSet) {
            // Injected before the provider's onCreate, so a provider can already reach the manager
            // from there.
            provider.setCardManager(this);
            provider.onCreate(savedInstanceState);
        }
    }

    public void onDestroy() {
        for (GearCardCollection provider : providerSet) {
            provider.onDestroy();
        }
        providerSet.clear();
        providerSet = null;
        cardSet.clear();
        cardSet = null;
        if (gearCardMap != null) {
            gearCardMap.clear();
        }
        gearCardMap = null;
    }

    public void onPause() {
        for (GearCardCollection provider : providerSet) {
            provider.onPause();
        }
    }

    public void onResume() {
        for (GearCardCollection provider : providerSet) {
            provider.onResume();
        }
    }

    public void onCreateView() {
        for (GearCardCollection provider : providerSet) {
            // A provider may return null to contribute no cards, and register rejects null
            // elements.
            Set<GearCard> cards = provider.onCreateView(mContext);
            if (cards != null) {
                for (GearCard card : cards) {
                    register(card);
                }
            }
        }
    }

    /**
     * Registers a {@code GearCard}.
     *
     * @param card The GearCard which is registered.
     * @return true if the card has been inserted successfully or false it card with same id
     * already defined.
     */
    private boolean register(GearCard card, boolean invalidateImmediate) {
        Log.d(TAG, "register() card:" + card);
        boolean result = false;

        if (card != null) {

            // Example: with a card of id "a" already registered, a second card "a" of any priority
            // is rejected and the first is kept.
            result = !cardSet.contains(card);
            if (!result) {
                Log.e(TAG, "Card with same id already defined");
            } else {
                cardSet.add(card);

                if (gearCardMap == null) {
                    // Created on first use; getAllCard does the same, so either may run first.
                    gearCardMap = getMapInstance();
                }
                gearCardMap.put(card.getPriority(), card);
                result = true;
            }
        }
        Log.w(TAG, "register() result:" + result);

        return result;
    }

    private boolean register(GearCard card) {
        return register(card, true);
    }


    /**
     * Returns a card collections.
     *
     * @return The map collection contains all card collections supported in category {@code
     * mCategory}
     */
    public List<GearCard> getAllCard() {
        Log.d(TAG, "getAllCard() category:" + mCategory);

        if (gearCardMap == null) {
            gearCardMap = getMapInstance();
        }
        // A new list in ascending priority order, so callers may modify it without touching the
        // map.
        return new ArrayList<>(gearCardMap.values());
    }

    public List<GearCard> getAllCard(int visibility) {
        List<GearCard> allCards = getAllCard();
        Iterator<GearCard> iterator = allCards.iterator();
        GearCard card;
        while (iterator.hasNext()) {
            card = iterator.next();
            // Removes cards whose visibility differs, working on the copy from getAllCard.
            if (card.visibility != visibility)
                iterator.remove();
        }
        return allCards;
    }

    /**
     * Returns current category for this card.
     *
     * @return Category of the card.
     */
    public String getCategory() {
        return mCategory;
    }

    /**
     * Rebuilds the priority map from the current cards, taking the cached priority for each card
     * whose id appears in fromCache with the same visibility. The card object itself is updated.
     * Example: current card "a" at priority 1 and visible, with cached "a" at priority 3 and
     * visible, ends up under key 3; if the cached copy had a different visibility, "a" stays under
     * key 1. Cards absent from the cache keep their own priority, and cached cards with no current
     * match are dropped.
     */
    public void verify(List<GearCard> fromCache) {

        Log.d(TAG, "verify for [" + fromCache + "]");

        if (fromCache == null)
            return;

        List<GearCard> original = getAllCard();
        Log.d(TAG, "verify for original [" + original + "]");
        Map<Integer, GearCard> mapTree = getMapInstance();
        boolean exist;
        for (GearCard one : original) {
            exist = false;
            Log.d(TAG, "verify, one [" + one.id + "]");
            for (GearCard two : fromCache) {
                Log.d(TAG, "verify, two [" + two.id + "]");
                if (one.equals(two)) {
                    exist = true;
                    //clone info from cache
                    if(one.visibility != two.visibility) {
                        Log.d(TAG, "Skip clone.");
                    } else {
                        one.clone(two);
                    }
                    Log.d(TAG, "verify, one [" + one.visibility + "]");
                    Log.d(TAG, "verify, two [" + two.visibility + "]");
                    mapTree.put(one.getPriority(), one);
                    break;
                } else {
                    Log.d(TAG, "verify not equals, one [" + one.visibility + "]");
                    Log.d(TAG, "verify not equals, two [" + two.visibility + "]");
                }
            }
            if (!exist) {
                mapTree.put(one.getPriority(), one);
            }
        }
        // gearCardMap is non-null here because getAllCard above created it if needed.
        gearCardMap.clear();
        gearCardMap = mapTree;

        for (Map.Entry<Integer, GearCard> entry : gearCardMap.entrySet()) {
            Log.d(TAG, "GearCardManager after verify ["
                    + String.valueOf(entry.getKey())
                    + "]:::::::::::" + entry.getValue().getId()
                    + ":::::::"
                    + entry.getValue().getPriority()
            );
        }
    }

    private Map<Integer, GearCard> getMapInstance() {
        Log.d(TAG, "getMapInstance");
        // Ascending by priority, so lower numbers come first in getAllCard.
        return new TreeMap<>(
                new Comparator<Integer>() {
                    @Override
                    public int compare(Integer integer1, Integer integer2) {
                        return integer1 - integer2;
                    }
                }
        );
    }

    /**
     * Passes the changed cards straight to the fragment; the manager's own sets and map are not
     * updated.
     */
    public void changedVisibility(Set<GearCard> modified) {
        mFragment.changedVisibility(modified);
    }

    public BaseCardsFragment getFragment() {
        return mFragment;
    }

    public void showIndicator(boolean visibility) {
        mFragment.showIndicator(visibility);
    }

    public void addRecyclerScrollListener(RecyclerVerticalCardsListFragment.RecyclerScrollListener recyclerScrollListener) {
        mFragment.addRecyclerScrollListener(recyclerScrollListener);
    }

    public void onTouchListner() {
        Log.d(TAG, "onTouchListner:");

        mFragment.onTouchListner();
    }

    public void canVerticalScroll(boolean sortable) {
        Log.d(TAG, "canVerticalScroll:");

        mFragment.canVerticalScroll(sortable);
    }

}
