/*
 * Base of a chain of tips in which each holds a link to the next. show(flags) displays this tip
 * when canShow allows it and otherwise forwards to the next tip, so the walk ends at the first tip
 * that can show or at a null link. By default canShow returns false and showTipContent only logs,
 * so a subclass that overrides neither simply passes control along.
 */
package com.samsung.android.gearoplugin.activity.tips;

import android.util.Log;

public abstract class BaseTip implements TipInterface {
    private static final String TAG = BaseTip.class.getSimpleName();
    /**
     * Null marks the end of the chain; doNextTip then only logs.
     */
    private TipInterface next;

    public BaseTip(TipInterface child) {
        next = child;
    }

    protected void doNextTip() {
        Log.d(TAG, "doNextTip starts");
        if (next != null) {
            next.show();
        } else {
            Log.e(TAG, "doNextTip, finished");
        }
        Log.d(TAG, "doNextTip ends");
    }

    protected boolean canShow() {
        return false;
    }

    @Override
    public boolean show(int flags) {
        Log.d(TAG, "show starts");

        boolean bCanShow = canShow();
        if (bCanShow) {
            // The flags only choose the delay. For example, show() passes 4, which gives 2000 ms;
            // flags 1 gives 500 ms; flags 5 has bit 4 set, so 5 & 4 == 4 and the delay is 2000 ms.
            showTipContent(getDelay(flags));
        } else {
            doNextTip();
        }

        Log.d(TAG, "show ends [" + bCanShow + "]");
        return bCanShow;
    }

    @Override
    public boolean show() {
        return show(4);
    }

    @Override
    public void setNext(TipInterface tip) {
        next = tip;
    }

    @Override
    public TipInterface getNext() {
        return next;
    }

    protected void showTipContent(int delay) {
        Log.d(TAG, "showTipContent");
    }

    protected int getDelay(int flags) {
        int delay;

        // flag bit 4 selects the longer delay
        if ((flags & 4) == 4) {
            delay = 2000;
        } else {
            delay = 500;
        }

        Log.d(TAG, "get Delay for flags [" + flags + "] is " + delay + " ms");
        return delay;
    }
}
