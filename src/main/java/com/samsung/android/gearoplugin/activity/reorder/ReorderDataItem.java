package com.samsung.android.gearoplugin.activity.reorder;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.samsung.android.gearoplugin.R;

/**
 * One slot of the app circle being reordered: an app (LINKED to its index in the app list, with
 * its icon) or a button that moves to the previous (MOVE_LEFT) or next (MOVE_RIGHT) page.
 */
public class ReorderDataItem {
    public enum ReorderDataType {
        LINKED,
        MOVE_LEFT,
        MOVE_RIGHT
    }

    private final ReorderDataType mType;
    private final int mLinkId;
    private Drawable mDrawable;

    private ReorderDataItem(ReorderDataType type, int linkId) {
        mType = type;
        mLinkId = linkId;
    }

    public static ReorderDataItem getMoveLeft() {
        return new ReorderDataItem(ReorderDataType.MOVE_LEFT, -1);
    }

    public static ReorderDataItem getMoveRight() {
        return new ReorderDataItem(ReorderDataType.MOVE_RIGHT, -1);
    }

    public static ReorderDataItem getLinkedWith(int linkId) {
        return new ReorderDataItem(ReorderDataType.LINKED, linkId);
    }

    public ReorderDataType getType() {
        return mType;
    }

    /** Index of the app in the app list; -1 for the move buttons. */
    public int getLinkId() {
        return mLinkId;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    /** The app's icon, or the arrow of a move button. */
    public Drawable getDrawable(Context context) {
        if (mType == ReorderDataType.MOVE_LEFT) {
            return context.getDrawable(R.drawable.reorder_move_left);
        } else if (mType == ReorderDataType.MOVE_RIGHT) {
            return context.getDrawable(R.drawable.reorder_move_right);
        }
        return mDrawable;
    }
}
