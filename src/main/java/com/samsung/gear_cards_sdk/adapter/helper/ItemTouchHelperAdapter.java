package com.samsung.gear_cards_sdk.adapter.helper;

/**
 * Listener for manual control of item movements, swipe and
 * dismissals.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when an item has been dragged far enough and the content view
     * should be hidden.
     */
    void onItemDismiss(int position);

    /**
     * Called when an item has been dragged far enough to trigger a move. This is called every time
     * an item is shifted, and <strong>not</strong> at the end of a "drop" event.
     * <p>
     * <i>Implementations should call {@link android.support.v7.widget.RecyclerView.Adapter#notifyItemMoved(int, int)} after
     * adjusting the underlying data to reflect this move.</i>
     * @return True if the item was moved to the new adapter position.
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
