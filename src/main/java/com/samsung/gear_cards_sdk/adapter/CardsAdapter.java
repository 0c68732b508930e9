/*
 * Backs a RecyclerView with a list of cards that each carry their own prebuilt view, and supports
 * drag to reorder and swipe to dismiss through the item-touch helper callbacks. Binding moves a
 * card's view into a recycled container CardView, and recycling empties the container again.
 * Inserts, removals, dismissals and moves change the shared list first, then tell the optional
 * IItemRemoveListener, then notify the RecyclerView. ViewHolder animates a card while it is held
 * and broadcasts ACTION_BANNERCARD_AUTOSCROLL with an isStopScroll flag: true on selection and
 * false on clear.
 */
package com.samsung.gear_cards_sdk.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import com.samsung.gear_cards_sdk.R;
import com.samsung.gear_cards_sdk.adapter.helper.ItemTouchHelperAdapter;
import com.samsung.gear_cards_sdk.adapter.helper.ItemTouchHelperViewHolder;
import com.samsung.gear_cards_sdk.adapter.helper.OnStartDragListener;
import com.samsung.gear_cards_sdk.model.GearCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.ViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Receivers get isStopScroll true from onItemSelected and false from onItemClear.
     */
    public static final String ACTION_BANNERCARD_AUTOSCROLL = "com.samsung.gear_cards_sdk.fragments.BANNERCARD_AUTOSCROLL";
    private static final String TAG = ("GearCards_SDK" + ":" + CardsAdapter.class.getSimpleName());
    /**
     * Static so the static ViewHolder can send broadcasts. Each new adapter overwrites it, so all
     * holders use the context of the latest adapter.
     */
    private static Context mContext;
    /**
     * The caller's list is kept, not copied, so changes made here show through getData and in the
     * caller's own reference.
     */
    private List<GearCard> mCards;
    private IItemRemoveListener mItemRemoveListener;

    private final OnStartDragListener mDragStartListener;

    public void setItemRemoveListener(IItemRemoveListener l) {
        mItemRemoveListener = l;
    }

    public CardsAdapter(List<GearCard> cards, OnStartDragListener dragStartListener, Context context) {
        mCards = cards;
        mDragStartListener = dragStartListener;
        mContext = context;
    }

    public List<GearCard> getData() {
        return mCards;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardView v = (CardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_container, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Log.d(TAG, "onBindViewHolder, position [" + position + "]");
        GearCard card = mCards.get(position);

        // Clears whatever card this holder showed before, then detaches this card's view from any
        // other container. A View can have only one parent, and addView throws
        // IllegalStateException if it already has one.
        holder.mCardView.removeAllViews();
        if (card.cardView.getParent() != null) {
            ((ViewGroup) card.cardView.getParent()).removeView(card.cardView);
        }
        holder.mCardView.addView(card.cardView);

    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        Log.d(TAG, "onViewRecycled");
        // Emptying the container frees the card's view so it can be added to another holder on a
        // later bind.
        holder.mCardView.removeAllViews();
    }

    @Override
    public int getItemCount() {
        return mCards.size();
    }

    public void insert(int position, GearCard card) {
        Log.d(TAG, "insert, position [" + position + "], card [" + card + "]");
        mCards.add(position, card);
        notifyItemInserted(position);
    }

    public void remove(GearCard card) {
        Log.d(TAG, "remove, card [" + card + "]");
        int position = -1;
        // Matches by reference, not equals, so only this exact object is removed. An unknown card
        // changes nothing and notifies no one.
        for (int i = 0, size = mCards.size(); i < size; i++) {
            if (mCards.get(i) == card) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            mCards.remove(position);
            if (mItemRemoveListener != null) {
                // The listener runs after the list change but before the RecyclerView is notified.
                mItemRemoveListener.onItemRemoved(position);
            }
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        Log.d(TAG, "onItemDismiss, position [" + position + "]");
        GearCard card = mCards.get(position);
        // The card leaves the list but keeps visibility GONE on the object, unlike remove, which
        // leaves visibility alone.
        card.visibility = View.GONE;
        mCards.remove(card);
        if (mItemRemoveListener != null) {
            mItemRemoveListener.onItemDismiss(position);
        }
        notifyItemRemoved(position);
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Log.d(TAG, "onItemMove, fromPosition [" + fromPosition + "], toPosition [" + toPosition + "]");

        // Position 0 is fixed: any move from or to it, or from a negative position, is refused and
        // returns false without touching the list.
        if (!(fromPosition <= 0 || toPosition <= 0)) {

            swapCards(fromPosition, toPosition);
            if (mItemRemoveListener != null) {
                mItemRemoveListener.onItemMove(fromPosition, toPosition);
            }
            notifyItemMoved(fromPosition, toPosition);
            return true;
        } else {
            Log.d(TAG, "Trying to drag static item, from " + fromPosition + " to " + toPosition);
            return false;
        }
    }

    /**
     * Swaps the cards, then swaps their priorities back, so each priority value stays with its
     * slot. Example: slot 1 holds A with priority 5 and slot 2 holds B with priority 7. Afterwards
     * slot 1 holds B with priority 5 and slot 2 holds A with priority 7.
     */
    private void swapCards(int fromPosition, int toPosition) {
        Collections.swap(mCards, fromPosition, toPosition);
        int tmp = mCards.get(fromPosition).getPriority();
        mCards.get(fromPosition).setPriority(mCards.get(toPosition).getPriority());
        mCards.get(toPosition).setPriority(tmp);
    }

    public interface IItemRemoveListener {
        public void onItemDismiss(int position);

        public void onItemRemoved(int position);

        public void onItemMove(int fromPosition, int toPosition);
    }

    //inner class to hold a reference to each item of RecyclerView
    static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public CardView mCardView;

        public ViewHolder(CardView v) {
            super(v);
            mCardView = v;
        }

        @Override
        public void onItemSelected() {
            // Stops banner autoscroll. On API 21 and up, where PathInterpolator exists, it plays
            // one set: children fade to 0.7 alpha while the card shrinks to 0.95 in 100 ms and
            // then grows to 1.05 over the next 200 ms.
            Log.d(TAG, "onItemSelected");
            Intent bannerIntent = new Intent();
            bannerIntent.setAction(ACTION_BANNERCARD_AUTOSCROLL);
            bannerIntent.putExtra("isStopScroll", true);
            mContext.sendBroadcast(bannerIntent);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                List<Animator> animatorList = new ArrayList<>();
                final ObjectAnimator zoomOutX = ObjectAnimator.ofFloat(mCardView, "scaleX", 0.95f);
                final ObjectAnimator zoomOutY = ObjectAnimator.ofFloat(mCardView, "scaleY", 0.95f);
                zoomOutX.setDuration(100);
                zoomOutY.setDuration(100);
                final ObjectAnimator zoomInX = ObjectAnimator.ofFloat(mCardView, "scaleX", 1.05f);
                final ObjectAnimator zoomInY = ObjectAnimator.ofFloat(mCardView, "scaleY", 1.05f);
                // The 100 ms delay starts the grow exactly when the shrink ends, so the two scale
                // steps run in sequence inside playTogether.
                zoomInX.setStartDelay(100);
                zoomInX.setDuration(200);
                zoomInY.setStartDelay(100);
                zoomInY.setDuration(200);
                // The background changes at once rather than being animated, and onItemClear sets
                // it back.
                mCardView.setCardBackgroundColor(Color.parseColor("#B3ffffff"));
                int childs = mCardView.getChildCount();
                for (int i = 0; i < childs; i++) {
                    View view = mCardView.getChildAt(i);
                    final ObjectAnimator myAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.7f);
                    animatorList.add(myAnimator);
                }
                animatorList.add(zoomOutX);
                animatorList.add(zoomInX);
                animatorList.add(zoomOutY);
                animatorList.add(zoomInY);

                AnimatorSet animatorSet = new AnimatorSet();
                // The set passes this one cubic curve to every animator it plays.
                final PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0.00f, 0.67f, 1f);
                animatorSet.setInterpolator(pathInterpolator);
                animatorSet.playTogether(animatorList);
                animatorSet.start();
            }
        }

        @Override
        public void onItemClear() {
            Log.d(TAG, "onItemClear");
            // Resumes autoscroll. On API 21 and up the card returns to scale 1.0 over 333 ms and
            // its children to full alpha, starting from whatever scale the selection animation
            // reached.
            Intent bannerIntent = new Intent();
            bannerIntent.setAction(ACTION_BANNERCARD_AUTOSCROLL);
            bannerIntent.putExtra("isStopScroll", false);
            mContext.sendBroadcast(bannerIntent);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                List<Animator> animatorList = new ArrayList<>();
                final ObjectAnimator zoomDefX = ObjectAnimator.ofFloat(mCardView, "scaleX", 1.00f);
                final ObjectAnimator zoomDefY = ObjectAnimator.ofFloat(mCardView, "scaleY", 1.00f);
                zoomDefX.setDuration(333);
                zoomDefY.setDuration(333);

                int childs = mCardView.getChildCount();
                for (int i = 0; i < childs; i++) {
                    View view = mCardView.getChildAt(i);
                    final ObjectAnimator myAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f);
                    animatorList.add(myAnimator);
                }
                mCardView.setCardBackgroundColor(Color.parseColor("#fafafa"));

                animatorList.add(zoomDefX);
                animatorList.add(zoomDefY);

                AnimatorSet animatorSet = new AnimatorSet();
                final PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0.00f, 0.67f, 1f);
                animatorSet.setInterpolator(pathInterpolator);
                animatorSet.playTogether(animatorList);
                animatorSet.start();
            }
        }
    }
}
