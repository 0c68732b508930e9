/*
 * Builds the list of info cards a cards fragment shows and passes the fragment's lifecycle on to
 * every card collection. The constructor fills providerList with collections chosen by fromWhere.
 * onCreateView registers each card those collections return into cardList and into gearCardMap, a
 * TreeMap keyed by priority, so getAllCard returns cards in ascending priority order. verify
 * re-keys that map from priorities saved in shared preferences. A broadcast receiver and a static
 * device id kept in step with the settings presenter track which device is current.
 */
package com.samsung.android.gearoplugin.activity.infocards.model;

import com.samsung.gear_cards_sdk.model.GearCard;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.infocards.fragments.BaseCardsFragment;
import com.samsung.android.gearoplugin.activity.infocards.fragments.RecyclerVerticalCardsListFragment;
import com.samsung.android.gearoplugin.cards.BannerCard;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.AppsForYouCard;
import com.samsung.android.gearoplugin.cards.MyAppsCard;
import com.samsung.android.gearoplugin.cards.SMPCard;
import com.samsung.android.gearoplugin.cards.TipsCard;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard1;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard2;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard3;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard4;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard5;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard6;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard7;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard8;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard9;
import com.samsung.android.gearoplugin.cards.setting.SettingsCardInterface;
import com.samsung.android.gearoplugin.cards.setting.SettingsCardPresenter;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.provider.Settings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GearCardManager {
    private static final String TAG = GearCardManager.class.getSimpleName();
    private Handler mSettingsHandler;
    /**
     * Public and static so other code can set it; onResume applies it to the presenter only when
     * it differs from mDeviceId, then resets it to null.
     */
    public static String mAutoSwDevIdFromHmInfoTab;
    private static final String ACTION_NOTIFY_AUTO_SWITCH = "com.samsung.android.gearoplugin.NOTIFY_AUTO_SWITCH";
    private String mDeviceId;
    /**
     * Card collections in the order they were added, which is also the order lifecycle calls reach
     * them. SettingsCardHandler holds this same list object weakly and builds its lookup from it.
     */
    private List<GearCardCollection> providerList;
    private Context mContext;
    /**
     * Used only so register can reject a card already seen, through List.contains and equals.
     */
    private List<GearCard> cardList;
    /**
     * Created lazily and keyed by priority. Two cards with equal priority share one key, so the
     * later one replaces the earlier in the map even though both stay in cardList.
     */
    private Map<Integer, GearCard> gearCardMap;
    private BaseCardsFragment mFragment;
    private String deviceType;
    /**
     * 0 selects the nine settings collections plus tips, and 1 selects the SMP, banner and two app
     * collections. Any other value leaves providerList empty.
     */
    private int fromWhere;
    private SettingsCardInterface.Presenter mSettingsCardPresenter;
    /**
     * Set by clickConsumed and cleared by the runnable it posts, so it can be read from whichever
     * thread runs that runnable.
     */
    private volatile boolean clickFlag;
    private Handler mClickHandler;

    public GearCardManager(BaseCardsFragment fragment, Context context, int fromWhere) {
        Log.d(TAG, "init starts inside plugin");
        providerList = new ArrayList<>();
        cardList = new ArrayList<>();
        // The handler gets the list while it is still empty. It reads the list only when the first
        // message arrives, so it sees the collections added below.
        mSettingsHandler = new SettingsCardHandler(providerList);
        mFragment = fragment;
        mContext = context;
        this.fromWhere = fromWhere;
        // Must run after mContext is assigned, because both lookups read through the context.
        initConnectedDeviceInfo();
        clickFlag = false;
        mClickHandler = new Handler();
        try {

            if (fromWhere == 0) {
                // Uses the mDeviceId that initConnectedDeviceInfo has just loaded.
                mSettingsCardPresenter = new SettingsCardPresenter(mContext, mDeviceId);
                TipsCard tipsCard = TipsCard.class.newInstance();
                // The settings collections are added before tips, so tips comes last in every
                // lifecycle loop.
                addSettingsCards();
                providerList.add(tipsCard);
            } else if (fromWhere == 1) {
                SMPCard smpCard = SMPCard.class.newInstance();
                BannerCard bannerCard = BannerCard.class.newInstance();
                MyAppsCard featuredWatchCard = MyAppsCard.class.newInstance();
                AppsForYouCard featuredAppCard = AppsForYouCard.class.newInstance();
                providerList.add(smpCard);
                providerList.add(bannerCard);
                providerList.add(featuredWatchCard);
                providerList.add(featuredAppCard);
            }

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when an auto-switch broadcast carries a non-empty device_address. It reloads mDeviceId
     * and deviceType from host manager storage and passes the broadcast's own id to the presenter.
     * A missing or empty extra changes nothing.
     */
    private final BroadcastReceiver mAutoSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String deviceId = intent.getStringExtra("device_address");
            Log.d(TAG, "GearCardManager::mAutoSwitchReceiver.onReceive() change the deviceId that will be switched  : " + deviceId);
            if (!TextUtils.isEmpty(deviceId)) {
                initConnectedDeviceInfo();
                if (mSettingsCardPresenter != null) {
                    mSettingsCardPresenter.setDeviceId(deviceId);
                }
            }
        }
    };

    /**
     * Each collection returns a set of cards, and a null set is skipped. register drops null cards
     * and duplicates, so calling this twice adds nothing new to cardList.
     */
    public void onCreateView() {
        Set<GearCard> gearCards;
        for (GearCardCollection gearCardProvider : providerList) {
            gearCards = gearCardProvider.onCreateView(mContext);
            if (gearCards != null) {
                Iterator<GearCard> iterator = gearCards.iterator();
                while (iterator.hasNext()) {
                    GearCard gearCard = iterator.next();
                    register(gearCard);
                }
            }
        }
    }

    /**
     * Registers the receiver with a permission, so only senders holding that permission can
     * deliver the broadcast. Each collection is given this manager before its own onCreate runs,
     * so it can call back during creation.
     */
    public void onCreate() {
        Log.d(TAG, "onCreate: ");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NOTIFY_AUTO_SWITCH);
        mContext.registerReceiver(mAutoSwitchReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        Iterator<GearCardCollection> iterator = providerList.iterator();
        while (iterator.hasNext()) {
            GearCardCollection gearCardProvider = iterator.next();
            gearCardProvider.setCardManager(this);
            gearCardProvider.onCreate();
        }
        // Only the settings screen gives its handler to host manager; onDestroy removes it under
        // the same condition.
        if (fromWhere == 0 && HostManagerInterface.getInstance() != null) {
            HostManagerInterface.getInstance().setSettingsSetupListener(mSettingsHandler);
        }
    }

    public void onResume() {
        Log.d(TAG, "onResume: ");
        if (fromWhere == 0) {
            mSettingsCardPresenter.initConnectedValue();
        }
        // The comparison ignores case, so a pending id that differs from mDeviceId only in letter
        // case counts as the same device and is not applied.
        if (mAutoSwDevIdFromHmInfoTab != null && !mAutoSwDevIdFromHmInfoTab.equalsIgnoreCase(mDeviceId)) {
            Log.i(TAG, "update autoSwitch deviceId");
            initConnectedDeviceInfo();
            if (mSettingsCardPresenter != null) {
                mSettingsCardPresenter.setDeviceId(mAutoSwDevIdFromHmInfoTab);
            }
        }
        for (GearCardCollection gearCardProvider : providerList) {
            gearCardProvider.onResume();
        }
        // Cleared on every resume, so a pending id is applied at most once.
        mAutoSwDevIdFromHmInfoTab = null;
    }

    public void onPause() {
        Log.d(TAG, "onPause: ");
        for (GearCardCollection gearCardProvider : providerList) {
            gearCardProvider.onPause();
        }
    }

    /**
     * Releases everything in reverse of setup: first the collections, then the host manager
     * listener and presenter, then the receiver and the lists. After this call the lists are null,
     * so no other method may be called on this manager.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        for (GearCardCollection gearCardProvider : providerList) {
            gearCardProvider.onDestroy();
        }
        // The listener is removed from host manager before the handler reference is dropped, so no
        // later settings message is sent to it.
        if (fromWhere == 0 && HostManagerInterface.getInstance() != null) {
            HostManagerInterface.getInstance().setSettingsSetupListener(null);
            mSettingsHandler = null;
            mSettingsCardPresenter.onDestroy();
            mSettingsCardPresenter = null;
        }
        // Needs onCreate to have registered the receiver; unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        mContext.unregisterReceiver(mAutoSwitchReceiver);
        mClickHandler = null;
        providerList.clear();
        providerList = null;
        cardList.clear();
        cardList = null;
        if (gearCardMap != null) {
            gearCardMap.clear();
        }
        gearCardMap = null;
    }

    /**
     * Returns a new list of the map's values in ascending priority, so callers can change it
     * without touching gearCardMap. If nothing has been registered yet, it creates an empty map
     * and returns an empty list.
     */
    public List<GearCard> getAllCard() {
        if (gearCardMap == null) {
            gearCardMap = getMapInstance();
        }

        return new ArrayList<GearCard>(gearCardMap.values());
    }

    /**
     * Keeps only cards whose visibility equals filter exactly. It removes the others from the copy
     * returned by getAllCard, never from gearCardMap.
     */
    public List<GearCard> getAllCard(int filter) {
        List<GearCard> filteredList = getAllCard();
        Iterator<GearCard> iterator = filteredList.iterator();

        while (iterator.hasNext()) {
            GearCard gearCard = iterator.next();
            if (gearCard.visibility != filter) {
                iterator.remove();
            }
        }

        return filteredList;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public FragmentManager getChildFragmentManager() {
        return mFragment.getChildFragmentManager();
    }

    public Handler getmSettingsHandler() {
        return this.mSettingsHandler;
    }

    public SettingsCardInterface.Presenter getSettingsCardPresenter() {
        return this.mSettingsCardPresenter;
    }

    public List<GearCardCollection> getProviderList() {
        return providerList;
    }

    /**
     * Does nothing until at least one card has been registered. The card list built below comes
     * from the map's own values, so it is non-empty whenever the map has any card.
     */
    public void verify() {
        Log.d(TAG, "verify");
        if (gearCardMap == null) {
            return;
        }
        ArrayList<GearCard> gearCardArrayList =
                getCardsFromSharedPreference();
        SharedPreferences preferences = mContext.getSharedPreferences(CardUtils.getCardsOrderPrefName(mContext), Context.MODE_PRIVATE);
        if (gearCardArrayList != null && gearCardArrayList.size() > 0) {
            List<GearCard> cards = getAllCard();
            Map<Integer, GearCard> mapCard = getMapInstance();
            for (GearCard card : cards) {
                Log.d(TAG, "verify, one [" + card.getId() + "]");
                // A stored value of -1 means no saved order, and the card keeps its current
                // priority. For example, with A at 1 and B at 2 and a saved A=5, the new map
                // iterates B(2) then A(5).
                int priority = preferences.getInt(card.getId(), -1);
                if (priority != -1) {
                    card.setPriority(priority);
                }
                // The new map is keyed by the updated priority, which getCardsFromSharedPreference
                // alone cannot do because it leaves the old keys in place. Cards that end up with
                // the same priority collide, and only the last one put is kept.
                mapCard.put(card.getPriority(), card);
            }
            gearCardMap.clear();
            gearCardMap = mapCard;
            Set<Map.Entry<Integer, GearCard>> entrySet = mapCard.entrySet();
            for (Map.Entry<Integer, GearCard> cardEntry : entrySet) {
                Log.d(TAG, "GearCardManager after verify [" + cardEntry.getKey() + "]" + ":::::::::::" + cardEntry.getValue().getId() + ":::::::" + cardEntry.getValue().getPriority());
            }
        }
    }

    public void changedVisibility(Set<GearCard> changedCardList) {
        mFragment.changedVisibility(changedCardList);
    }

    public void notifyCardSizeChanged() {
        mFragment.notifyCardSizeChanged();
    }

    public void notifyCardItemChanged(final int index) {
        mFragment.notifyCardSizeChanged();
    }


    /**
     * Returns false for a null card or one already in cardList. Otherwise the card goes into both
     * cardList and gearCardMap, keyed by its priority at this moment.
     */
    private boolean register(GearCard gearCard, boolean changePriority) {
        Log.d(TAG, "register() card:" + gearCard);
        boolean result = true;
        if (gearCard == null) {
            result = false;
        } else {
            result = !cardList.contains(gearCard);
            if (!result) {
                Log.e(TAG, "Card with same id already defined");
            } else {
                cardList.add(gearCard);
                if (gearCardMap == null) {
                    gearCardMap = getMapInstance();
                }

                gearCardMap.put(gearCard.getPriority(), gearCard);
            }
        }
        Log.w(TAG, "register() result:" + result);
        return result;
    }

    private boolean register(GearCard gearCard) {
        return register(gearCard, true);
    }

    public BaseCardsFragment getFragment() {
        return mFragment;
    }

    public void showIndicator(boolean shouldShow) {
        mFragment.showIndicator(shouldShow);
    }

    public void addRecyclerScrollListener(RecyclerVerticalCardsListFragment.RecyclerScrollListener recyclerScrollListener) {
        mFragment.addRecyclerScrollListener(recyclerScrollListener);
    }

    public void onTouchListner() {
        Log.d(TAG, "onTouchListner:");
        mFragment.onTouchListner();
    }

    public void canVerticalScroll(boolean scroll) {
        Log.d(TAG, "canVerticalScroll:");
        mFragment.canVerticalScroll(scroll);
    }

    // Ignores further clicks for one second after an accepted click
    public boolean clickConsumed() {
        if (clickFlag) {
            return true;
        }
        clickFlag = true;
        // After onDestroy the handler is null, so the flag is never cleared and every later call
        // reports the click as consumed.
        if (mClickHandler == null) {
            return true;
        }
        mClickHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickFlag = false;
            }
        }, 1000);
        // Returning false tells the caller to handle this click. Any call made during the next
        // 1000 ms returns true.
        return false;
    }

    private void initConnectedDeviceInfo() {
        //deviceId
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        //deviceType
        deviceType = Settings.System.getString(mContext, "last_connnected_device_type", "");

        Log.d(TAG, "device_id : " + mDeviceId);
        Log.d(TAG, "deviceType : " + deviceType);
    }

    /**
     * Orders Integer keys ascending, so keys inserted as 3, 1, 2 iterate as 1, 2, 3.
     */
    private TreeMap getMapInstance() {
        Log.d(TAG, "getMapInstance");
        return new TreeMap<Integer, Object>(new Comparator<Integer>() {
            @Override
            public int compare(Integer obj1, Integer obj2) {
                return (obj1 - obj2);
            }
        });
    }

    /**
     * This order sets where each settings collection sits in providerList; SettingsCard5 comes
     * first. Any reflection exception is passed up to the constructor's catch.
     */
    private void addSettingsCards() throws IllegalAccessException, InstantiationException {
        SettingsCard5 settingsCard5 = SettingsCard5.class.newInstance();
        providerList.add(settingsCard5);
        SettingsCard1 settingsCard1 = SettingsCard1.class.newInstance();
        providerList.add(settingsCard1);
        SettingsCard2 settingsCard2 = SettingsCard2.class.newInstance();
        providerList.add(settingsCard2);
        SettingsCard3 settingsCard3 = SettingsCard3.class.newInstance();
        providerList.add(settingsCard3);
        SettingsCard4 settingsCard4 = SettingsCard4.class.newInstance();
        providerList.add(settingsCard4);
        SettingsCard6 settingsCard6 = SettingsCard6.class.newInstance();
        providerList.add(settingsCard6);
        SettingsCard7 settingsCard7 = SettingsCard7.class.newInstance();
        providerList.add(settingsCard7);
        SettingsCard8 settingsCard8 = SettingsCard8.class.newInstance();
        providerList.add(settingsCard8);
        SettingsCard9 settingsCard9 = SettingsCard9.class.newInstance();
        providerList.add(settingsCard9);
    }

    /**
     * Sets each card's priority in place from its saved preference value, so the returned list
     * holds the same objects as gearCardMap. The map's keys still reflect the old priorities until
     * verify rebuilds it.
     */
    private ArrayList<GearCard> getCardsFromSharedPreference() {
        ArrayList<GearCard> cards = new ArrayList<>();
        SharedPreferences preferences = mContext.getSharedPreferences(CardUtils.getCardsOrderPrefName(mContext), Context.MODE_PRIVATE);
        for (GearCard card : gearCardMap.values()) {
            if (preferences.getInt(card.getId(), -1) != -1) {
                card.setPriority(preferences.getInt(card.getId(), -1));
            }
            cards.add(card);
        }

        for (GearCard gearCard : cards) {
            Log.d(TAG, "after reading the shared preference : " + gearCard.toString());
        }
        return cards;
    }
}
