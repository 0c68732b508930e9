/*
 * Serves as a vertical LinearLayout base whose subclasses build child views from a list in
 * createViews. It draws registered ItemDecoration objects in onDraw, in the order they were added.
 * setList is the entry point: it removes all children and passes the subclass the list, or an
 * empty list for null. If any decoration is registered, setList also turns drawing on and requests
 * a redraw. The isEnable flag is only stored and returned here.
 */
package com.samsung.android.bixbywatch.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.samsung.android.bixbywatch.util.PLog;

import java.util.ArrayList;
import java.util.List;

public abstract class ListView<T> extends LinearLayout {
    private boolean isEnable = true;
    private static final String TAG = ListView.class.getSimpleName();
    List<ItemDecoration> itemDecorations = new ArrayList<>();

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ListView(Context context) {
        this(context, null);
    }

    public ListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setEnable(boolean flag) {
        isEnable = flag;
    }

    public boolean getEnable() {
        return isEnable;
    }

    public void clear() {
        removeAllViews();
    }

    public void setList(List<T> list) {
        clear();
        if (list != null) {
            createViews(list);
        } else {
            createViews(new ArrayList<T>());
        }

        // Decorations are drawn in onDraw, which a LinearLayout skips unless enabled
        if (!itemDecorations.isEmpty()) {
            this.setWillNotDraw(false);
            invalidate();
        }
    }

    protected abstract void createViews(List<T> list);

    /**
     * A decoration added after the last setList is not drawn until a later setList turns drawing
     * on, unless drawing was already on.
     */
    public void addItemDecoration(ItemDecoration itemDecoration) {
        itemDecorations.add(itemDecoration);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        PLog.d(TAG, "onDraw", ">> Enter");

        int count = itemDecorations.size();
        for (int decorCount = 0; decorCount < count; decorCount++) {
            itemDecorations.get(decorCount).onDraw(c, this);
        }
    }

    public abstract static class ItemDecoration {
        /**
         * The package-private constructor limits subclasses to this package.
         */
        ItemDecoration() {}

        abstract void onDraw(Canvas c, ListView parent);
    }

}
