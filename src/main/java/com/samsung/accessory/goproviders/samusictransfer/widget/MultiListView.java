/*
 * Declares the list operations callers need, held against one wrapped ViewGroup so a concrete
 * subclass can back them with a platform list view. The base stores that view once and implements
 * only focus-in-touch-mode itself. Every other operation, including the maker's sem-prefixed
 * features and the multi-selection callback, is left to subclasses.
 */
package com.samsung.accessory.goproviders.samusictransfer.widget;

import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class MultiListView<T extends ViewGroup> {

    /**
     * Package-private and final, so subclasses in this package read it directly; the constructor
     * does not check it for null, so a null view fails on first use.
     */
    final T mAbsListView;

    public MultiListView(T viewGroup) {
        mAbsListView = viewGroup;
    }

    public void setFocusableInTouchMode(boolean isFocusable) {
        mAbsListView.setFocusableInTouchMode(isFocusable);
    }

    public abstract void setAdapter(final ListAdapter adapter);

    public abstract void setEmptyView(final android.view.View emptyView);

    public abstract void setChoiceMode(final int choiceModeMultipleModal);

    public abstract int getCheckedItemCount();

    public abstract SparseBooleanArray getCheckedItemPositions();

    public abstract int getCount();

    public abstract void setItemChecked(final int position, final boolean checked);

    public abstract void clearChoices();

    public abstract void invalidateViews();

    public abstract android.view.View getEmptyView();

    /**
     * Typed as Object so the contract is not bound to one listener type; ListViewImpl casts it to
     * AdapterView.OnItemClickListener.
     */
    public abstract void setOnItemClickListener(final Object listener);

    public abstract void setDivider(final android.graphics.drawable.Drawable drawable);

    public abstract void addHeaderView(android.view.View v, Object data, boolean isSelectable);

    public abstract void removeHeaderView(android.view.View v);

    public abstract int getHeaderViewsCount();

    /**
     * Hears a drag that selects several rows (the maker's list views report it).
     */
    public interface SemMultiSelectionListener {
        /**
         * Receives the coordinates where the selection drag began, as relayed from the framework
         * callback.
         */
        void onMultiSelectionStarted(int startX, int startY);

        void onMultiSelectionEnded(int endX, int endY);
    }

    public abstract void semSetMultiSelectionListener(SemMultiSelectionListener multiSelectionListener);

    public abstract int pointToPosition(int x, int y);

    /**
     * ListViewImpl returns AdapterView.INVALID_POSITION when the reflective call gives no Integer.
     */
    public abstract int semPointToNearPosition(int x, int y);

    public abstract void semSetCtrlKeyPressed(boolean isCtrlKeyPressed);

    /**
     * Subclasses may ignore this on views lacking the feature; ListViewImpl passes the flag
     * through without checking the result.
     */
    public abstract void semSetGoToTopEnabled(boolean isEnabled);

    public abstract int getChoiceMode();
}
