package com.samsung.accessory.saweather.citylist.dnd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.samsung.accessory.saweather.R;

/**
 * A list whose rows are moved by dragging their drag handle (R.id.drag_handle): the row picked up
 * on the handle is dropped on the row under the finger when it is lifted, and the DropListener
 * hears the two positions.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener mDropListener;
    private int mDragPos = INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isOnDragHandle(ev)) {
            mDragPos = pointToPosition((int) ev.getX(), (int) ev.getY());
            return mDragPos != INVALID_POSITION;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPos == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                int from = mDragPos;
                mDragPos = INVALID_POSITION;
                // Rows below the items (the footers) and the row itself are no places to drop.
                if (to != INVALID_POSITION && to != from && to < getCount() - getFooterViewsCount()
                        && mDropListener != null) {
                    mDropListener.drop(from, to);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragPos = INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }

    private boolean isOnDragHandle(MotionEvent ev) {
        int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (pos == INVALID_POSITION) {
            return false;
        }
        View row = getChildAt(pos - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(R.id.drag_handle);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        int x = (int) ev.getX() - row.getLeft();
        int y = (int) ev.getY() - row.getTop();
        return x >= handle.getLeft() && x < handle.getRight() && y >= handle.getTop() && y < handle.getBottom();
    }
}
