package com.samsung.android.gearoplugin.activity.watchapps.RecyclerView;

/**
 * An adapter whose rows can be dragged to a new place: told each move, it reorders its data and
 * answers whether the move is taken.
 */
public interface HMItemTouchHelperInterface {
    boolean onItemMove(int fromPosition, int toPosition);
}
