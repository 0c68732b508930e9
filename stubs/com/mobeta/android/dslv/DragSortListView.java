/*
 * Stand-in for the drag-sort list view library (com.mobeta.android.dslv), which no registry
 * serves: only the members the template lists call. A row is dragged after a long press; while
 * it moves the DragListener hears each step (from, to) and on release the DropListener gets the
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
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragStart == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (position != INVALID_POSITION && position != mDragCurrent) {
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
