/*
 * Handles settings messages for the settings card collections; GearCardManager gives this handler
 * to host manager as its settings setup listener. On the first message it builds a
 * name-to-collection map from a weakly held provider list. It then dispatches on msg.what: five
 * codes reload call forwarding on the SETTING_CARD7 collection, and 9901 refreshes menu visibility
 * on cards 2, 3 and 5. All other codes pass straight to the base handler.
 */
package com.samsung.android.gearoplugin.activity.infocards.model;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard2;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard3;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard5;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard7;
import com.samsung.android.gearoplugin.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsCardHandler extends Handler {
    private static final String TAG = SettingsCardHandler.class.getSimpleName();
    /**
     * Filled on the first message. If the provider list is empty or gone at that point, the map
     * stays empty and building is retried on the next message.
     */
    private Map<String, GearCardCollection> cardsMap = new HashMap<>();
    /**
     * Held weakly so this handler does not keep the manager's list alive after the manager drops
     * it.
     */
    private WeakReference<List<GearCardCollection>> providerListWeakReference;

    SettingsCardHandler(List<GearCardCollection> providerList) {
        providerListWeakReference = new WeakReference<>(providerList);
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d(TAG, "msg : " + msg);
        GearCardCollection cardCollection;
        SettingsCard7 callForwardingCardCollection;

        // Built lazily because the handler is constructed before any collections are added to the
        // list.
        if (cardsMap.isEmpty()) {
            initCardsMap();
        }
        if (cardsMap == null) return;
        switch (msg.what) {
            case 4037:
            case 6012:
            case 4046:
            case 4047:
                // The entry stored under SETTING_CARD7 is cast to SettingsCard7. If no collection
                // has that name, the method returns without calling super.handleMessage.
                callForwardingCardCollection = (SettingsCard7) cardsMap.get(CardsName.SETTING_CARD7);
                if (callForwardingCardCollection == null)
                    return;
                Log.d(TAG, "handleMessage: calling loadCallforwardingSetting");
                callForwardingCardCollection.loadCallforwardingSetting();
                break;

            case 4031:
                callForwardingCardCollection = (SettingsCard7) cardsMap.get(CardsName.SETTING_CARD7);
                if (callForwardingCardCollection == null)
                    return;
                Log.d(TAG, "handleMessage: calling loadCallforwardingSetting(mobNetSt)");
                // Bundle.getInt returns 0 when the mobileNetwork key is absent.
                int mobNetSt = msg.getData().getInt("mobileNetwork");
                callForwardingCardCollection.loadCallforwardingSetting(mobNetSt);
                break;

            case 9901:
                cardCollection = cardsMap.get(CardsName.SETTING_CARD2);
                if (cardCollection != null) {
                    ((SettingsCard2) cardCollection).setSettingMirroringMenuVisibility();
                }
                cardCollection = cardsMap.get(CardsName.SETTING_CARD3);
                if (cardCollection != null) {
                    ((SettingsCard3) cardCollection).setSettingMirroringMenuVisibility();
                }
                cardCollection = cardsMap.get(CardsName.SETTING_CARD5);
                if (cardCollection != null) {
                    ((SettingsCard5) cardCollection).setMenuVisibility();
                }
                break;

            default:
                break;
        }

        super.handleMessage(msg);
    }

    private void initCardsMap() {
        List<GearCardCollection> providerList = providerListWeakReference.get();
        if (providerList == null || providerList.isEmpty()) {
            return;
        }

        for (GearCardCollection providerCollection : providerList) {
            // Collections with an empty name are left out. If two collections share a name, the
            // later one replaces the earlier in the map.
            if (providerCollection.getCardName().isEmpty()) continue;
            cardsMap.put(providerCollection.getCardName(), providerCollection);
        }
    }
}
