/*
 * A ViewGroup that places its child item views on a circle and handles drag reordering within one
 * page. The children are added by the owning fragment. childIndex maps each slot on the circle to
 * the child currently drawn there, and every method goes through it, so slots can be shuffled
 * without re-adding views. The dragged item's overall index lives in the shared ReorderManager.
 * dragItem sets it. switchItems finds the slot under the finger and starts an animated shift in
 * switchChildView, which then commits the swap to the manager and asks the activity to refresh.
 * isSwitching blocks new switches while an animation runs, and isCanceled holds back a cancel
 * until that animation ends.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;

public class CircleViewGroup extends ViewGroup {

    private static final String TAG = "Reorder:" + CircleViewGroup.class.getSimpleName();
    /**
     * Width and height of each child in pixels. Half of it is also subtracted so each icon is
     * centered on its point of the circle.
     */
    private int iconSize;
    /**
     * Distance in pixels from this view's center to the center of each item.
     */
    private int cirleRadius;
    private int pageNumber;
    /**
     * Stays true until the first updateView pass over all children. Only that pass calls layout on
     * the children.
     */
    boolean layoutOnFirst = true;
    private ReorderActivity reorderActivity;
    private ReorderManager mDraggableManager;
    private int itemsPerPage;
    private double alphaRadius;
    private boolean isSwitching = false;
    private boolean editMode = false;
    /**
     * childIndex[slot] is the child's position in this ViewGroup. It starts as the identity
     * mapping and is rotated by switchChildView.
     */
    private int[] childIndex;
    private boolean isCanceled = false;


    public CircleViewGroup(Context context) {
        super(context);
        init();
    }

    public CircleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setActivity(ReorderActivity activity) {
        reorderActivity = activity;
        mDraggableManager = ReorderManager.getInstance(getContext());
        itemsPerPage = mDraggableManager.getItemsPerPage();
        // The circle is divided into itemsPerPage + 1 equal angles, and the extra step leaves the
        // top position empty. For example, 8 items give 2π/9 (40 degrees), putting slot 0 at 40
        // degrees clockwise from the top and slot 7 at 320 degrees.
        alphaRadius = Math.PI * 2 / (itemsPerPage + 1);
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    private void init() {
        mDraggableManager = ReorderManager.getInstance(getContext());
        iconSize = getResources().getDimensionPixelSize(R.dimen.reorder_icon_app_size_edit_mode);
        cirleRadius = getResources().getDimensionPixelSize(R.dimen.reorder_radius_edit_mode);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(TAG, "onLayout");
        updateView();
        invalidate();
    }

    public void dimView(boolean shouldDim) {
        // Before the first updateView there is no mapping yet, so the call does nothing.
        if (childIndex == null) {
            return;
        }
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(childIndex[index]);
            float alpha = shouldDim ? 0.3f : 1f;
            child.setAlpha(alpha);
        }
    }

    public void updateView() {
        Log.d(TAG, "updateView " + pageNumber);
        // The mapping is built lazily on the first pass, because the children are added after
        // construction. Its length is fixed at the child count at that moment.
        if (childIndex == null) {
            childIndex = new int[getChildCount()];
            for (int i = 0; i < getChildCount(); i++) {
                childIndex[i] = i;
            }
        }
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(childIndex[index]);
            ImageView iconApp = child.findViewById(R.id.iconApp);
            // The slot holding the dragged item shows a placeholder instead of the item's icon.
            if (mDraggableManager.getCurrentDragIndexAll() == mDraggableManager.getIndexInAllFromPage(pageNumber, index)) {
                iconApp.setImageResource(R.drawable.bg_reorder_placeholder);
            } else {
                ReorderDataItem reorderDataItem = ReorderManager.getInstance(getContext()).getReorderItemAt(pageNumber, index);
                iconApp.setImageDrawable(reorderDataItem.getDrawable(getContext()));
                // MOVE_LEFT and MOVE_RIGHT items become buttons that call moveTab with -1 or +1.
                // Other items get their listener removed and are made non-clickable, which clears
                // listeners left over from earlier passes.
                if (reorderDataItem.getType() == ReorderDataItem.ReorderDataType.MOVE_LEFT) {
                    child.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            reorderActivity.moveTab(-1);
                        }
                    });
                } else if (reorderDataItem.getType() == ReorderDataItem.ReorderDataType.MOVE_RIGHT) {
                    child.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            reorderActivity.moveTab(1);
                        }
                    });
                } else {
                    child.setOnClickListener(null);
                    child.setClickable(false);
                }
            }
            // Children are positioned with layout only on the first pass. Afterwards, their
            // positions change only through setX and setY in switchChildView.
            if (layoutOnFirst) {
                Log.d(TAG, "onLayout updateMode view " + index);
                int left = getX(index);
                int top = getY(index);
                child.layout(left, top, left + iconSize, top + iconSize);
            }
            if (index == getChildCount() - 1) {
                layoutOnFirst = false;
            }
        }
    }

    private int getX(int index) {
        // The angle is measured from the top (−π/2) and runs clockwise because screen y grows
        // downward. Example: 8 items, radius 100, width 400 and icon 40 put index 0 at −50
        // degrees; cos gives 64 after truncation, so left = 64 + 200 − 20 = 244.
        return (int) (Math.cos(alphaRadius * (index + 1) - Math.PI / 2) * cirleRadius) + getWidth() / 2 - iconSize / 2;
    }

    private int getY(int index) {
        // Uses the same angle as getX. In that example, sin gives −76 after truncation toward
        // zero, so top = −76 + 200 − 20 = 104 for a view 400 pixels high.
        return (int) (Math.sin(alphaRadius * (index + 1) - Math.PI / 2) * cirleRadius) + getHeight() / 2 - iconSize / 2;
    }

    /**
     * Works in screen coordinates: the child's drawing rect is moved to its on-screen location, so
     * callers must pass raw touch coordinates.
     */
    private boolean isViewInBounds(View view, int x, int y) {
        Rect outRect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    public int getCurrentItemOnTouch(float rawX, float rawY) {
        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(childIndex[index]);
            int indexAll = mDraggableManager.getIndexInAllFromPage(pageNumber, index);
            // The item at overall index 0 is never reported as touched. The result is a page slot,
            // not an overall index, and -1 means no slot contains the point.
            if (indexAll != 0 && isViewInBounds(view, (int) rawX, (int) rawY)) {
                return index;
            }
        }
        return -1;
    }

    public void dragItem(int index) {
        int indexAll = mDraggableManager.getIndexInAllFromPage(pageNumber, index);
        // Recording the drag in the manager makes later updateView passes keep the placeholder in
        // this slot.
        mDraggableManager.setCurrentDragIndexAll(indexAll);
        View child = getChildAt(childIndex[index]);
        ImageView iconApp = child.findViewById(R.id.iconApp);
        iconApp.setImageResource(R.drawable.bg_reorder_placeholder);
        invalidate();
    }

    public void updateMode(boolean shouldEdit) {
        editMode = shouldEdit;
        // Icons are restored only when leaving edit mode with no animation running. If an
        // animation is running, its last frame calls updateMode(false) itself when editMode is
        // still false.
        if (!isSwitching && !shouldEdit) {
            for (int index = 0; index < getChildCount(); index++) {
                View child = getChildAt(childIndex[index]);
                ImageView iconApp = child.findViewById(R.id.iconApp);
                iconApp.setImageDrawable(ReorderManager.getInstance(getContext()).getDrawableApp(getContext(), pageNumber, index));
            }
        }
    }

    public void cancelDrag() {
        // While a switch is animating, the cancel is only flagged, and switchChildView clears the
        // drag index when it finishes. Otherwise the drag index is cleared at once.
        isCanceled = true;
        if (!isSwitching) {
            mDraggableManager.setCurrentDragIndexAll(-1);
            isCanceled = false;
        }
    }

    public void switchItems(float rawX, float rawY) {
        // The call is ignored during an animation or when nothing is being dragged (drag index
        // below zero).
        if (isSwitching || mDraggableManager.getCurrentDragIndexAll() < 0) {
            return;
        }
        for (int index = 0; index < getChildCount(); index++) {
            int childViewIndex = childIndex[index];
            if (mDraggableManager.isSameItem(pageNumber, index)) {
                continue;
            }
            int indexAll = mDraggableManager.getIndexInAllFromPage(pageNumber, index);
            View child = getChildAt(childViewIndex);
            // The first visible slot under the touch, other than overall index 0, ends the search
            // whether or not a switch follows. Only LINKED items start a switch.
            if (child.getVisibility() != View.GONE && isViewInBounds(child, (int) rawX, (int) rawY) &&
                    indexAll != 0) {
                ReorderDataItem.ReorderDataType type = mDraggableManager.getReorderItemAt(indexAll).getType();
                if (type == ReorderDataItem.ReorderDataType.LINKED) {
                    isSwitching = true;
                    int currentPageNum = mDraggableManager.getDragPageNum();
                    // On the same page, the dragged item moves from its own slot to the target.
                    // From a lower page, the shift starts at slot 0; from a higher page, it starts
                    // at the last slot.
                    if (reorderActivity != null && currentPageNum == pageNumber) {
                        Log.d(TAG, "switch item in page from " + mDraggableManager.getDragPageIndex() + " to " + index);
                        switchChildView(mDraggableManager.getDragPageIndex(), index);
                    } else {
                        boolean isPushLeft = currentPageNum < pageNumber ? true : false;
                        Log.d(TAG, "isPushLeft " + isPushLeft);
                        switchChildView(isPushLeft ? 0 : getChildCount() - 1, index);
                    }
                }
                break;
            }
        }
    }

    private void switchChildView(final int pageIndexStart, final int pageIndexEnd) {
        Log.d(TAG, "pageIndexStart " + pageIndexStart + " pageIndexEnd " + pageIndexEnd);
        // The drag index is captured before animating, because the last frame replaces it in the
        // manager.
        final int tmp = mDraggableManager.getCurrentDragIndexAll();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float x;
                float y;
                int step = pageIndexStart > pageIndexEnd ? -1 : 1;
                // Shift every item between the start and the end by one slot toward the start
                int index = pageIndexStart;
                while (index != pageIndexEnd) {
                    index += step;
                    // Each slot between start and end has its angle reduced by value × alphaRadius
                    // × step, so as value goes from 0 to 1 its item slides exactly one slot. For
                    // example, with start 1 and end 4, the items in slots 2, 3 and 4 slide to
                    // slots 1, 2 and 3.
                    double alphaTxt = alphaRadius * (index + 1) - Math.PI / 2 - value * alphaRadius * step;
                    x = (float) (Math.cos(alphaTxt) * cirleRadius + getWidth() / 2 - iconSize / 2);
                    y = (float) (Math.sin(alphaTxt) * cirleRadius + getHeight() / 2 - iconSize / 2);
                    getChildAt(childIndex[index]).setX(x);
                    getChildAt(childIndex[index]).setY(y);
                }
                x = getX(pageIndexEnd);
                y = getY(pageIndexEnd);
                // The start slot's view is not animated: on every frame it is placed directly at
                // the end slot.
                getChildAt(childIndex[pageIndexStart]).setX(x);
                getChildAt(childIndex[pageIndexStart]).setY(y);
                Log.d(TAG, "value " + value);
                // The commit runs only on the frame where the animated value equals its end value,
                // 1.
                if (value == 1) {
                    // Rotates the mapping to match the new positions. With start 1 and end 4,
                    // slots 1 to 4 holding a, b, c, d become b, c, d, a.
                    for (int swapIndex = pageIndexStart; swapIndex != pageIndexEnd; swapIndex += step) {
                        int indexTmp = childIndex[swapIndex + step];
                        childIndex[swapIndex + step] = childIndex[swapIndex];
                        childIndex[swapIndex] = indexTmp;
                    }
                    int currentDragIndexAll = mDraggableManager.getIndexInAllFromPage(pageNumber, pageIndexEnd);
                    // The manager swaps the entries at the old drag index and at the end slot's
                    // overall index. The drag then continues from the end slot, unless a cancel
                    // arrived during the animation.
                    mDraggableManager.switchInMyAppSetups(tmp, currentDragIndexAll);
                    mDraggableManager.setCurrentDragIndexAll(isCanceled ? -1 : currentDragIndexAll);
                    isCanceled = false;
                    if (reorderActivity != null) {
                        reorderActivity.updateView();
                    }
                    // isSwitching is cleared only after the commit, so switchItems, cancelDrag and
                    // updateMode stay deferred for the whole animation.
                    isSwitching = false;
                    if (!editMode) {
                        updateMode(false);
                    }
                }
            }
        });
        valueAnimator.start();
    }

}
