package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.pm.peppermint.IPpmtContents;
import com.samsung.android.gearoplugin.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.pm.peppermint.PpmtListener;
import com.samsung.android.gearoplugin.pm.peppermint.fragment.PpmtViewPagerAdapter;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.gear_cards_sdk.model.GearCard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The marketing (PPMT) card: pages through the marketing messages of the "card" kind and hides
 * itself while there are none; a new such message refreshes it.
 */
public class SMPCard extends GearCardCollection {
    private static final String TAG = SMPCard.class.getSimpleName();
    private static final String PPMT_TYPE_CARD = "card";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mCardView;
    private ViewPager mViewPager;

    private final PpmtListener mPpmtListener = new PpmtListener() {
        @Override
        public void messageReceived(String name, String itemId) {
            if (PepperMintManager.getInstance().isExisted(PPMT_TYPE_CARD, name)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        }
    };

    public SMPCard() {
        setCardName(CardsName.PPMT_CARD);
    }

    @Override
    public void onCreate() {
        PepperMintManager.getInstance().registerListener(mPpmtListener);
    }

    @Override
    public Set<GearCard> onCreateView(Context context) {
        mCardView = LayoutInflater.from(context).inflate(R.layout.card_smp, null);
        mViewPager = mCardView.findViewById(R.id.smp_card_pager);
        refresh();
        GearCard card = new GearCard(CardsName.PPMT_CARD, CardsPriority.PPMT_CARD);
        card.cardView = mCardView;
        Set<GearCard> cards = new HashSet<>();
        cards.add(card);
        return cards;
    }

    @Override
    public void onDestroy() {
        PepperMintManager.getInstance().unregisterListener(mPpmtListener);
    }

    private void refresh() {
        if (mCardView == null) {
            return;
        }
        ArrayList<IPpmtContents> contents = PepperMintManager.getInstance().getCardList();
        Log.d(TAG, "refresh - contents : " + (contents == null ? 0 : contents.size()));
        if (contents == null || contents.isEmpty()) {
            mCardView.setVisibility(View.GONE);
            return;
        }
        mCardView.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(new PpmtViewPagerAdapter(getCardManager().getChildFragmentManager(), contents));
    }
}
