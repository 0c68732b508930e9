package com.samsung.android.gearoplugin.cards.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.gear_cards_sdk.model.GearCard;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the settings cards SettingsCard1..9 share: one card of menu rows (Settings), each opening
 * its screen when tapped. Rows are usable while the watch is connected and not in ultra power
 * saving mode; a card with no visible row hides itself. Which rows show is read again with every
 * status update, as the watch's features are known only once the host manager is bound.
 */
public abstract class SettingsCardCollection extends GearCardCollection implements SettingsCardInterface.View {
    private static final String TAG = SettingsCardCollection.class.getSimpleName();

    private final int mPriority;
    private final Settings[] mMenus;
    protected Context mContext;
    private View mCardView;
    private final Map<Settings, RelativeLayout> mRows = new EnumMap<>(Settings.class);

    protected SettingsCardCollection(String cardName, int priority, Settings... menus) {
        setCardName(cardName);
        mPriority = priority;
        mMenus = menus;
    }

    /** Opens the screen of a row. */
    protected abstract void onMenuClick(Settings menu);

    /** Whether a row is shown; every row by default. */
    protected boolean isMenuVisible(Settings menu) {
        return true;
    }

    @Override
    public Set<GearCard> onCreateView(Context context) {
        mContext = context;
        mCardView = LayoutInflater.from(context).inflate(R.layout.settings_card, null);
        LinearLayout list = mCardView.findViewById(R.id.settings_card_list);
        for (final Settings menu : mMenus) {
            RelativeLayout row = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.settings_card_item, list, false);
            ((TextView) row.findViewById(R.id.settings_card_item_title)).setText(menu.getTitleRes());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickConsumed()) {
                        return;
                    }
                    Log.d(TAG, getCardName() + " onClick : " + menu.name());
                    onMenuClick(menu);
                }
            });
            list.addView(row);
            mRows.put(menu, row);
        }
        updateVisibility();
        getSettingsCardPresenter().addView(this);
        GearCard card = new GearCard(getCardName(), mPriority);
        card.cardView = mCardView;
        Set<GearCard> cards = new HashSet<>();
        cards.add(card);
        return cards;
    }

    /** Shows the rows that isMenuVisible allows now. */
    protected void updateVisibility() {
        boolean anyVisible = false;
        for (Map.Entry<Settings, RelativeLayout> entry : mRows.entrySet()) {
            boolean visible = isMenuVisible(entry.getKey());
            entry.getValue().setVisibility(visible ? View.VISIBLE : View.GONE);
            anyVisible |= visible;
        }
        if (mCardView != null) {
            mCardView.setVisibility(anyVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateMenuStatus(boolean isConnected, boolean isUPSMode) {
        if (mContext == null) {
            return;
        }
        updateVisibility();
        for (Map.Entry<Settings, RelativeLayout> entry : mRows.entrySet()) {
            CardUtils.updateMenuStatus(entry.getValue(), isConnected && !isUPSMode, entry.getKey(), mContext);
        }
    }
}
