package com.samsung.android.gearoplugin.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimationHelper{
    
    private static class AnimationInfo{
        public AnimatorSet mSet = null;
        public View mView = null;
        public Animator.AnimatorListener listener = null;
    }
    
    /**
     * Keyed by animator resource id; adding the same id again replaces the earlier entry, which
     * the start-all and end-all methods then no longer reach.
     */
    private SparseArray<AnimationInfo> data = null;
    /**
     * Only records the last startAnimationAll or endAnimationAll call; it stays true when the sets
     * finish on their own.
     */
    private boolean isPlay = false;
    private static final String TAG = AnimationHelper.class.getSimpleName();
    public AnimationHelper(){
        data = new SparseArray<AnimationInfo>();
    }
    
    /**
     * add a new animation set to the AnimationHelper.
     * 
     * @param context : the context to load animator.
     * @param nAnimId : animator id to be loaded as AnimatorSet.
     * @param mView : the view of the animation to be played.
     * @param listener : use to add listener to the animation.
     * @return true if animation is successfully added, otherwise return a false.
     */
    public boolean addAnimation(Context context,int nAnimId,View mView,Animator.AnimatorListener listener){
        if(context == null || mView == null){
            Log.d(TAG, "addAnimation() context : " + context + " view : " +mView + ", return false");
            return false;
        }
        
        try{
            // The resource root must be an animator set. A missing id returns false below, but
            // another root type throws ClassCastException out of this method.
            AnimatorSet mSet = (AnimatorSet)AnimatorInflater.loadAnimator(context, nAnimId);
            mSet.setTarget(mView);
            if(listener != null){
                mSet.addListener(listener);
            }
            // add the animation to the SparseArray.
            AnimationInfo mInfo = new AnimationInfo();
            mInfo.mSet = mSet;
            mInfo.mView = mView;
            mInfo.listener = listener;
            data.put(nAnimId, mInfo);
            return true;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "addAnimation() loadAnimator throws resource not found exception, return false");
            return false;
        }
    }
    
    /**
     * start all the animations in the SparseArray.
     */
    public void startAnimationAll(){
        isPlay = true;
        // get the animation set size.
        int nSize = data.size();
        // start animation set one by one.
        for(int i = 0;i < nSize;i ++){
            AnimationInfo mInfo = data.valueAt(i);
            mInfo.mSet.start();
        }
    }
    
    /**
     * end all the animations in the SparseArray.
     */
    public void endAnimationAll(){
        
        isPlay = false;
        // get the animation set size.
        int nSize = data.size();
        
        // end animation set one by one.
        for(int i = 0;i < nSize;i ++){
            AnimationInfo mInfo = data.valueAt(i);
            mInfo.mSet.end();
        }
    }
    
    /**
     * can be used to check if the animation set is running or not.
     * 
     * @return true if animation is running, return a false otherwise.
     */
    public boolean isPlaying(){
        return isPlay;
    }
    /**
     * Fades in from 0 to 0.85 once, then loops with no end: 0.85 down to 0.2 over duration, then
     * back to 0.85 after a delay of duration. With duration 500 that is a 500 ms fade-in and 1000
     * ms per loop.
     */
    public static void startFlickeringTextAnimation(final View view, final AnimatorSet loopAnimatorSet, int duration) {
        final AnimatorSet firstAnimatorSet = new AnimatorSet();
        ValueAnimator alphaAnimation1 = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 0.85f);
        alphaAnimation1.setInterpolator(new LinearInterpolator());
        alphaAnimation1.setDuration(duration);

        final ValueAnimator alphaAnimation2 = ObjectAnimator.ofFloat(view, View.ALPHA, 0.85f, 0.2f);
        alphaAnimation2.setInterpolator(new LinearInterpolator());
        alphaAnimation2.setDuration(duration);

        final ValueAnimator alphaAnimation3 = ObjectAnimator.ofFloat(view, View.ALPHA, 0.2f, 0.85f);
        alphaAnimation3.setInterpolator(new LinearInterpolator());
        alphaAnimation3.setDuration(duration);
        alphaAnimation3.setStartDelay(duration);

        firstAnimatorSet.play(alphaAnimation1);
        firstAnimatorSet.start();
        firstAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                android.util.Log.d(TAG, "onAnimationEnd> ");
                loopAnimatorSet.start();
                // Listeners are removed first so the end and cancel calls below cannot re-enter
                // this callback and start the loop a second time.
                firstAnimatorSet.removeAllListeners();
                firstAnimatorSet.end();
                firstAnimatorSet.cancel();
            }
        });

        loopAnimatorSet.play(alphaAnimation2).with(alphaAnimation3);
        // This restarts on every end, and cancel also fires onAnimationEnd, so stopping the loop
        // needs removeAllListeners before cancel or end.
        loopAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                android.util.Log.d(TAG, "onAnimationEnd> ");
                loopAnimatorSet.start();
            }
        });
    }

    public void startAlphaAnimation(final View view, int duration, final boolean bRepeat) {
        final AnimatorSet animationSet = new AnimatorSet();
        ValueAnimator alphaAnimation1 = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1f);
        alphaAnimation1.setInterpolator(new LinearInterpolator());
        alphaAnimation1.setDuration(duration);

        animationSet.play(alphaAnimation1);
        animationSet.start();

        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.d(TAG, "onAnimationEnd> ");
                // The listener is removed right after the restart, so with bRepeat the fade plays
                // exactly twice.
                if (bRepeat) {
                    animationSet.start();
                    animationSet.removeAllListeners();
                }
            }
        });
    }
}
