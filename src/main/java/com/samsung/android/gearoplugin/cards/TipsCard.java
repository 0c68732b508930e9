package com.samsung.android.gearoplugin.cards;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.TipsController;
import com.samsung.android.gearoplugin.activity.tips.TipsManager;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.gear_cards_sdk.model.GearCard;

import java.util.HashSet;
import java.util.Set;

/**
 * The tips card of the home tab: one TipView that shows the first tip whose condition holds
 * (TipsController's chain), and the next one after the user closes it. Tips are shown on resume
 * and hidden on pause.
 */
public class TipsCard extends GearCardCollection {
    private static final String TAG = TipsCard.class.getSimpleName();

    private TipsManager mTipsManager;

    public TipsCard() {
        setCardName(CardsName.TIPS_CARD);
    }

    @Override
    public Set<GearCard> onCreateView(Context context) {
        Log.d(TAG, "onCreateView()");
        TipView tipView = new TipView(context);
        TipInterface tips = TipsController.createTips(context, tipView);
        mTipsManager = new TipsManager(tips);
        GearCard card = new GearCard(CardsName.TIPS_CARD, CardsPriority.TIPS_CARD);
        card.cardView = tipView;
        Set<GearCard> cards = new HashSet<>();
        cards.add(card);
        return cards;
    }

    @Override
    public void onResume() {
        if (mTipsManager != null) {
            mTipsManager.show();
        }
    }

    @Override
    public void onPause() {
        if (mTipsManager != null) {
            mTipsManager.hide();
        }
    }

    @Override
    public void onDestroy() {
        if (mTipsManager != null) {
            mTipsManager.reset();
            mTipsManager = null;
        }
    }
}
