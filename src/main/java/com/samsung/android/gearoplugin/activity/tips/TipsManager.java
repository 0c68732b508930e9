/*
 * Runs a tip chain and tracks which tip is current. The constructor wraps each tip in a TipWrapper
 * and relinks both the wrappers and the wrapped tips to point at the next wrapper, so moving along
 * the chain passes through wrappers. Each wrapper's show reports itself as current through the
 * listener. It picks a long delay for the first tip that shows and a short delay after that.
 */
package com.samsung.android.gearoplugin.activity.tips;

import android.util.Log;

public class TipsManager {
    private static final String TAG = TipsManager.class.getSimpleName();
    private TipInterface mCurrentTip;
    private TipInterface mRootTip;
    /**
     * Set once any tip shows successfully; hide and reset clear it so that the next show uses the
     * long delay again.
     */
    private boolean firstShown = false;

    public TipsManager(TipInterface tip) {
        TipInterface prev = null;
        TipInterface current = null;
        while (tip != null) {
            // mTipInterface is already set here because field initializers run before the
            // constructor body.
            current = new TipWrapper(tip, mTipInterface);
            if (prev == null) {
                prev = mRootTip = current;
            } else {
                prev.setNext(current);
                prev = current;
            }
            // The next tip is read now, before the next pass calls setNext on this tip and
            // replaces its link with a wrapper.
            tip = tip.getNext();
        }
        mCurrentTip = mRootTip;
    }

    private TipListener mTipInterface = new TipListener() {
        @Override
        public void onChanged(TipInterface tip) {
            Log.d(TAG, "onChanged, tip [" + tip + "]");
            mCurrentTip = tip;
        }
    };

    public void show() {
        Log.d(TAG, "show");
        if (mCurrentTip != null) {
            mCurrentTip.show();
        }
    }

    public void hide() {
        Log.d(TAG, "hide");
        if (mCurrentTip != null) {
            mCurrentTip.hide();
        }
        firstShown = false;
    }

    public void reset() {
        hide();
        mCurrentTip = mRootTip;
        firstShown = false;
    }

    public int getCurrentTipsPriority() {
        // -1 marks an empty chain.
        return mCurrentTip != null ? mCurrentTip.getPriority() : -1;
    }

    public boolean isShowingCurrentTips() {
        boolean result = false;
        if (mCurrentTip != null) {
            Log.d(TAG,
                    "CurrentTip : " + mCurrentTip.toString() + " , isShown : " + mCurrentTip.isShown());
            result = mCurrentTip.isShown();
        }
        return result;
    }

    private class TipWrapper extends BaseTip {
        private final String TAG = TipWrapper.class.getSimpleName();
        TipInterface mTip;
        TipListener mListener;

        TipWrapper(TipInterface tip, TipListener listener) {
            super(null);
            this.mTip = tip;
            this.mListener = listener;
        }

        @Override
        public void setNext(TipInterface tip) {
            mTip.setNext(tip);
            super.setNext(tip);
        }

        @Override
        public boolean show() {
            Log.d(TAG, "show starts");
            if (mListener != null) {
                // Reporting before showing makes this wrapper current even when show then returns
                // false.
                mListener.onChanged(this);
            }

            boolean result = mTip.show(
                    firstShown ? IFlags.SHOW_SHORT_DELAY : IFlags.SHOW_LONG_DELAY);
            Log.d(TAG, "show result [" + result + "] for tip [" + mTip + "]");

            if (result && !firstShown) {
                Log.d(TAG, "next tips must be non first");
                firstShown = result;
            }
            Log.d(TAG, "show ends");
            return result;
        }

        @Override
        public void hide() {
            mTip.hide();
        }

        @Override
        public int getPriority() {
            return mTip.getPriority();
        }

        @Override
        public boolean isShown() {
            return mTip.isShown();
        }

    }

    interface TipListener {
        void onChanged(TipInterface tip);
    }
}
