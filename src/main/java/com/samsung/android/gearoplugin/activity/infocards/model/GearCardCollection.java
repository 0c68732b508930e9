package com.samsung.android.gearoplugin.activity.infocards.model;

import com.samsung.gear_cards_sdk.model.GearCard;
import android.content.Context;
import android.util.Log;

import com.samsung.android.gearoplugin.activity.infocards.fragments.RecyclerVerticalCardsListFragment;
import com.samsung.android.gearoplugin.cards.setting.SettingsCardInterface;

import java.util.Set;

/**
 * Base class for a provider of GearCards; forwards UI requests to its GearCardManager.
 */
public abstract class GearCardCollection {

    private static final String TAG = GearCardCollection.class.getSimpleName();
    /**
     * The name is empty until a subclass calls setCardName. It is compared with CardsName
     * constants to pick out a provider.
     */
    private String cardName = "";
    /**
     * This is assigned only through setCardManager. The forwarding methods below dereference it
     * without a null check, so none of them may run before a manager is attached.
     */
    private GearCardManager mCardManager;

    protected void setCardName(String cardName) {
        this.cardName = cardName;
    }

    /**
     * @return Card name.
     */
    public String getCardName() {
        return cardName;
    }

    /**
     * Creates the cards of this collection.
     */
    public abstract Set<GearCard> onCreateView(Context context);

    /**
     * Shows or hides the indicator.
     */
    public void showIndicator(boolean isVisible) {
        boolean show = isVisible;
        Log.d(TAG, "show indicator:" + show);
        mCardManager.showIndicator(show);
    }

    /**
     * This is package-private, so only classes in the model package can attach the manager.
     */
    void setCardManager(GearCardManager cardManager) {
        mCardManager = cardManager;
    }

    protected GearCardManager getCardManager() {
        return mCardManager;
    }

    public void addRecyclerScrollListener(RecyclerVerticalCardsListFragment.RecyclerScrollListener listener) {
        mCardManager.addRecyclerScrollListener(listener);
    }

    public void onTouchListner() {
        Log.d(TAG, "onTouchListner:");
        mCardManager.onTouchListner();
    }

    public void canVerticalScroll(boolean possible) {
        Log.d(TAG, "canVerticalScroll:");
        mCardManager.canVerticalScroll(possible);
    }

    protected void notifyCardSizeChanged() {
        Log.d(TAG, "notifyCardSizeChanged:");
        mCardManager.notifyCardSizeChanged();
    }

    protected void notifyCardItemChanged(int index) {
        Log.d(TAG, "notifyCardItemChanged: " + index);
        mCardManager.notifyCardItemChanged(index);
    }

    /**
     * Method used by specific card providers to get device type.
     * @return the device type
     */
    protected String getDeviceType() {
        // This goes through the card manager, so it has the same precondition that a manager is
        // attached.
        return getCardManager().getDeviceType();
    }

    /**
     * Method used by specific card providers to get device id.
     * @return the device id
     */
    protected String getDeviceId() {
        return getCardManager().getDeviceId();
    }

    /**
     * Notifies that the view is created
     */
    public void onCreate() {
    }

    /**
     * Notifies that the view is paused.
     */
    public void onPause() {
    }


    /**
     * Notifies that the view is resumed
     */
    public void onResume() {

    }

    /**
     * Notifies that the view is destroyed.
     */
    public void onDestroy() {
    }

    protected SettingsCardInterface.Presenter getSettingsCardPresenter() {
        return getCardManager().getSettingsCardPresenter();
    }

    /**
     * This delegates to the manager, which decides whether the click counts as consumed.
     */
    protected boolean clickConsumed() {
        return getCardManager().clickConsumed();
    }
}
