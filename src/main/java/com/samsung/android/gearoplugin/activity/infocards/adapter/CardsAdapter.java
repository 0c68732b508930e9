/*
 * Adapts a list of GearCard objects for a RecyclerView, where each row is one inflated CardView
 * container that hosts the card's own prebuilt view. The constructor's list is kept by reference,
 * so insert, remove, dismiss and move change the caller's list directly, and each change except
 * insert is reported to the optional IItemRemoveListener before the matching RecyclerView
 * notification. Drag gestures reach onItemMove, which swaps both cards and their priorities, and
 * drop then writes every card's priority to shared preferences keyed by card id. While a row is
 * dragged, its ViewHolder broadcasts a request to stop banner auto-scroll and plays a press
 * animation, then re-enables scrolling and restores scale and alpha on release.
 */
package com.samsung.android.gearoplugin.activity.infocards.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.gear_cards_sdk.adapter.helper.ItemTouchHelperAdapter;
import com.samsung.gear_cards_sdk.adapter.helper.ItemTouchHelperViewHolder;
import com.samsung.gear_cards_sdk.adapter.helper.OnStartDragListener;
import com.samsung.gear_cards_sdk.model.GearCard;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * getItemViewType returns these values as literals: 0 for the "Additional Info Card" id, 1 for
     * "Tips Card", and 2 for any id containing "SettingsCard".
     */
    public static final int TYPE_SETTINGS_CARD = 2;
    public static final int Type_Info_Card = 0;
    public static final int Type_Tip_Card = 1;
    private static final String ACTION_BANNERCARD_AUTOSCROLL = "com.samsung.gear_cards_sdk.fragments.BANNERCARD_AUTOSCROLL";
    private static final String TAG = ("GearCards_SDK:" + CardsAdapter.class.getSimpleName());
    /**
     * Positions in this list are adapter positions; it is the same object the constructor
     * received, so edits made here are seen by whoever passed it in.
     */
    private List<GearCard> mCards;
    private Context mContext;
    private final OnStartDragListener mDragStartListener;
    /**
     * Null until setItemRemoveListener is called; every method that notifies it checks for null
     * first.
     */
    private IItemRemoveListener mItemRemoveListener;

    /**
     * Each callback fires after the list has already changed but before the RecyclerView is
     * notified, so implementations see the new contents at the given positions.
     */
    public interface IItemRemoveListener {
        void onItemDismiss(int position);

        void onItemMove(int fromPosition, int toPosition);

        void onItemRemoved(int position);
    }

    public void setItemRemoveListener(IItemRemoveListener iItemRemoveListener) {
        this.mItemRemoveListener = iItemRemoveListener;
    }

    /**
     * Rebinds every row; this is how changes made to the shared list from outside, such as those
     * made by insert, reach the screen.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public CardsAdapter(List<GearCard> list, OnStartDragListener onStartDragListener, Context context) {
        this.mCards = list;
        this.mDragStartListener = onStartDragListener;
        this.mContext = context;
    }

    public List<GearCard> getData() {
        return this.mCards;
    }

    /**
     * Remembers the background colour and radius the container had when inflated, so
     * onBindViewHolder can restore them when a holder that showed a specially styled card is
     * reused for an ordinary one.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        CardView mCardView;
        ColorStateList mDefaultBackground;
        float mDefaultRadius;

        public ViewHolder(CardView cardView) {
            super(cardView);
            this.mCardView = cardView;
            this.mDefaultBackground = cardView.getCardBackgroundColor();
            this.mDefaultRadius = cardView.getRadius();
        }

        /**
         * Runs when a drag starts on this row. It broadcasts isStopScroll true so banner
         * auto-scroll stops during the drag, then on API 21 and later, where PathInterpolator
         * exists, plays a squeeze-then-lift: scale falls to 0.95 over 100 ms, then after a 100 ms
         * delay rises to 1.05 over 200 ms, ending at 300 ms, while each child fades to 0.7 alpha.
         */
        public void onItemSelected() {
            Log.d(CardsAdapter.TAG, "onItemSelected");
            Intent intent = new Intent();
            intent.setAction("com.samsung.gear_cards_sdk.fragments.BANNERCARD_AUTOSCROLL");
            intent.putExtra("isStopScroll", true);
            BroadcastHelper.sendBroadcast(CardsAdapter.this.mContext, intent);
            if (Build.VERSION.SDK_INT >= 21) {
                ArrayList<Animator> animators = new ArrayList<>();
                ObjectAnimator shrinkXAnimator = ObjectAnimator.ofFloat(this.mCardView, "scaleX", 0.95f);
                ObjectAnimator shrinkYAnimator = ObjectAnimator.ofFloat(this.mCardView, "scaleY", 0.95f);
                shrinkXAnimator.setDuration(100L);
                shrinkYAnimator.setDuration(100L);
                ObjectAnimator growXAnimator = ObjectAnimator.ofFloat(this.mCardView, "scaleX", 1.05f);
                ObjectAnimator growYAnimator = ObjectAnimator.ofFloat(this.mCardView, "scaleY", 1.05f);
                growXAnimator.setStartDelay(100L);
                growXAnimator.setDuration(200L);
                growYAnimator.setStartDelay(100L);
                growYAnimator.setDuration(200L);
                // The children are faded rather than the CardView itself, so the container's own
                // background stays fully opaque while the content dims.
                int childCount = this.mCardView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    animators.add(ObjectAnimator.ofFloat(this.mCardView.getChildAt(i), "alpha", 0.7f));
                }
                animators.add(shrinkXAnimator);
                animators.add(growXAnimator);
                animators.add(shrinkYAnimator);
                animators.add(growYAnimator);
                AnimatorSet animatorSet = new AnimatorSet();
                // Cubic Bezier easing with control points (0.33, 0) and (0.67, 1), a symmetric
                // ease-in-out; set on the AnimatorSet, it applies to every animator in it.
                animatorSet.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
                // All animators start together; the grow step follows the shrink step only because
                // of its 100 ms start delay.
                animatorSet.playTogether(animators);
                animatorSet.start();
            }
        }

        /**
         * Reverses onItemSelected when the drag ends. It broadcasts isStopScroll false so
         * auto-scroll can resume, and animates scale back to 1.0 over 333 ms and child alpha back
         * to 1.0, starting from wherever the press animation left them.
         */
        public void onItemClear() {
            Log.d(CardsAdapter.TAG, "onItemClear");
            Intent intent = new Intent();
            intent.setAction("com.samsung.gear_cards_sdk.fragments.BANNERCARD_AUTOSCROLL");
            intent.putExtra("isStopScroll", false);
            BroadcastHelper.sendBroadcast(CardsAdapter.this.mContext, intent);
            if (Build.VERSION.SDK_INT >= 21) {
                ArrayList<Animator> animators = new ArrayList<>();
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.mCardView, "scaleX", 1.0f);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.mCardView, "scaleY", 1.0f);
                scaleXAnimator.setDuration(333);
                scaleYAnimator.setDuration(333);
                int childCount = this.mCardView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    animators.add(ObjectAnimator.ofFloat(this.mCardView.getChildAt(i), "alpha", 1.0f));
                }
                animators.add(scaleXAnimator);
                animators.add(scaleYAnimator);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
                animatorSet.playTogether(animators);
                animatorSet.start();
            }
        }
    }

    /**
     * Every view type inflates the same card_container layout, and viewType appears only in the
     * log; attachToRoot is false because the RecyclerView attaches the row itself.
     */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder : " + viewType);
        return new ViewHolder((CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_container, parent, false));
    }

    /**
     * Moves the card's existing view into this container rather than building a new one. A view
     * can have only one parent, so it is first detached from whatever container showed it before,
     * or addView would throw IllegalStateException. Emptying the container first keeps a reused
     * holder from showing two cards at once.
     */
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Log.d(TAG, "onBindViewHolder, position [" + position + "]");
        GearCard gearCard = this.mCards.get(position);
        CardView cardView = viewHolder.mCardView;
        cardView.removeAllViews();
        if (gearCard.cardView.getParent() != null) {
            ((ViewGroup) gearCard.cardView.getParent()).removeView(gearCard.cardView);
        }
        cardView.addView(gearCard.cardView);
        // These ids get the dark background with square corners, and Tips Card gets its own
        // colour. Other ids get back the colour and radius the container was inflated with.
        if ("Additional Info Card".equals(gearCard.getId()) || "PPMT Card".equals(gearCard.getId()) || "Banner Card".equals(gearCard.getId())) {
            cardView.setCardBackgroundColor(this.mContext.getResources().getColor(R.color.daynight_dark_theme_background));
            cardView.setRadius(0.0f);
        } else if ("Tips Card".equals(gearCard.getId())) {
            cardView.setCardBackgroundColor(this.mContext.getResources().getColor(R.color.tips_background_color));
        } else {
            cardView.setCardBackgroundColor(viewHolder.mDefaultBackground);
            cardView.setRadius(viewHolder.mDefaultRadius);
        }
    }

    /**
     * Empties the container when the row goes back to the pool, freeing the card's view from it;
     * the next bind that shows this card re-adds the view to its new container.
     */
    public void onViewRecycled(ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        Log.d(TAG, "onViewRecycled");
        viewHolder.mCardView.removeAllViews();
    }

    public int getItemCount() {
        return this.mCards.size();
    }

    /**
     * Ids are checked in this order, and any id matching none of them gets -1.
     */
    public int getItemViewType(int position) {
        Log.d(TAG, "getItemViewType [" + this.mCards.get(position).getId() + "]");
        if ("Additional Info Card".equals(this.mCards.get(position).getId())) {
            return 0;
        }
        if ("Tips Card".equals(this.mCards.get(position).getId())) {
            return 1;
        }
        if (this.mCards.get(position).getId().contains("SettingsCard")) {
            return 2;
        }
        return -1;
    }

    /**
     * Adds to the shared list with no listener call and no RecyclerView notification, so the new
     * card appears only once the adapter is notified, for example through notifyDataChanged.
     */
    public void insert(int position, GearCard gearCard) {
        Log.d(TAG, "insert, position [" + position + "], card [" + gearCard + "]");
        this.mCards.add(position, gearCard);
    }

    /**
     * Finds the card by identity (==), not equals, so only that exact object is removed, and a
     * card not in the list changes nothing. Example: with [A, B, C] and B passed in, the loop
     * stops at i = 1, B is removed, the listener gets onItemRemoved(1), and the rows below shift
     * up by one.
     */
    public void remove(GearCard gearCard) {
        Log.d(TAG, "remove, card [" + gearCard + "]");
        int size = this.mCards.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                // -1 marks "not found", so the removal block below is skipped.
                i = -1;
                break;
            } else if (this.mCards.get(i) == gearCard) {
                break;
            } else {
                i++;
            }
        }
        if (i >= 0) {
            this.mCards.remove(i);
            IItemRemoveListener iItemRemoveListener = this.mItemRemoveListener;
            if (iItemRemoveListener != null) {
                iItemRemoveListener.onItemRemoved(i);
            }
            notifyItemRemoved(i);
        }
    }

    /**
     * Handles swipe dismissal. The card is marked with visibility 8 (the value of View.GONE)
     * before it leaves the list, so the object itself still records that it was hidden; 8 is also
     * the value BaseCardsFragment.getAllInvisibleCards passes to getAllCard.
     */
    public void onItemDismiss(int position) {
        Log.d(TAG, "onItemDismiss, position [" + position + "]");
        GearCard gearCard = this.mCards.get(position);
        gearCard.visibility = 8;
        this.mCards.remove(gearCard);
        IItemRemoveListener iItemRemoveListener = this.mItemRemoveListener;
        if (iItemRemoveListener != null) {
            iItemRemoveListener.onItemDismiss(position);
        }
        notifyItemRemoved(position);
    }

    /**
     * Returns true on every call, so each requested move is accepted and shown at once through
     * notifyItemMoved; the order is only persisted later, in drop.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        Log.d(TAG, "onItemMove, fromPosition [" + fromPosition + "], toPosition [" + toPosition + "]");
        swapCards(fromPosition, toPosition);
        IItemRemoveListener iItemRemoveListener = this.mItemRemoveListener;
        if (iItemRemoveListener != null) {
            iItemRemoveListener.onItemMove(fromPosition, toPosition);
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Swaps the two cards, then trades their priorities so a priority stays with the slot rather
     * than the card. Example: A with priority 1 at index 0 and B with priority 2 at index 1; after
     * the swap B is at 0 and A at 1, then B takes 1 and A takes 2, so index 0 still holds priority
     * 1 and index 1 holds priority 2.
     */
    private void swapCards(int fromPosition, int toPosition) {
        Collections.swap(this.mCards, fromPosition, toPosition);
        int priority = this.mCards.get(fromPosition).getPriority();
        this.mCards.get(fromPosition).setPriority(this.mCards.get(toPosition).getPriority());
        this.mCards.get(toPosition).setPriority(priority);
    }

    /**
     * Persists the order once a drag ends. The positions only choose the analytics event: from <
     * to logs "Drag and drop_Down", from > to logs "Drag and drop_Up", and equal positions log
     * nothing. Every card's priority is written anyway, whether or not anything moved.
     */
    public void drop(int fromPosition, int toPosition) {
        Log.d(TAG, "drop of card");
        if (fromPosition != toPosition) {
            if (fromPosition < toPosition) {
                SALogUtil.insertSALog("102", 1077L, "Drag and drop_Down", "From: " + this.mCards.get(fromPosition) + " To: " + this.mCards.get(toPosition));
            } else {
                SALogUtil.insertSALog("102", 1076L, "Drag and drop_Up", "From: " + this.mCards.get(fromPosition) + " To: " + this.mCards.get(toPosition));
            }
        }
        Context context = this.mContext;
        // Mode 0 is Context.MODE_PRIVATE. Keys are card ids, so two cards with the same id share
        // one entry and the later one in the list wins; apply writes to disk asynchronously.
        SharedPreferences.Editor edit = context.getSharedPreferences(CardUtils.getCardsOrderPrefName(context), 0).edit();
        for (int i = 0; i < this.mCards.size(); i++) {
            Log.d(TAG, "mCards.get(i).getId()");
            edit.putInt(this.mCards.get(i).getId(), this.mCards.get(i).getPriority());
        }
        edit.apply();
    }

    /**
     * Derived from the hash of the card's id field, so two ids with equal hashes give equal item
     * ids; RecyclerView uses these only when the adapter has stable ids turned on.
     */
    public long getItemId(int position) {
        return (long) this.mCards.get(position).id.hashCode();
    }
}
