/*
 * Stand-in for the drag-sort list view library (com.mobeta.android.dslv), which no registry
 * serves: only the members the template and city lists call. A row is dragged after a long press,
 * or at once when pressed on its drag handle (the row's view with the id drag_handle, the handle
 * the library is given in the layout); while it moves over the item rows (headers and footers are
 * no places) the DragListener hears each step (from, to) and on release the DropListener gets the
 * row's first and last place.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DragListener {
        void drag(int from, int to);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    private DragListener mDragListener;
    private DropListener mDropListener;
    private int mDragStart = INVALID_POSITION;
    private int mDragCurrent = INVALID_POSITION;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mDragStart = position;
                mDragCurrent = position;
                return true;
            }
        });
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != INVALID_POSITION && isOnDragHandle(position, event)) {
                mDragStart = position;
                mDragCurrent = position;
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    private boolean isOnDragHandle(int position, MotionEvent event) {
        int handleId = getResources().getIdentifier("drag_handle", "id", getContext().getPackageName());
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null || handleId == 0 ? null : row.findViewById(handleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        int x = (int) event.getX() - row.getLeft();
        int y = (int) event.getY() - row.getTop();
        return x >= handle.getLeft() && x < handle.getRight() && y >= handle.getTop() && y < handle.getBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragStart == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (position != INVALID_POSITION && position != mDragCurrent
                        && position >= getHeaderViewsCount()
                        && position < getCount() - getFooterViewsCount()) {
                    if (mDragListener != null) {
                        mDragListener.drag(mDragCurrent, position);
                    }
                    mDragCurrent = position;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDropListener != null) {
                    mDropListener.drop(mDragStart, mDragCurrent);
                }
                mDragStart = INVALID_POSITION;
                mDragCurrent = INVALID_POSITION;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragStart = INVALID_POSITION;
                mDragCurrent = INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }
}
