/*
 * Swaps the current city's info and background views for the next city's by sliding both pairs
 * vertically at once. The constructor puts the four views on hardware layers and stores them in a
 * fixed order. Each startAnimation builds four "y" animators, whose direction comes from
 * mDirecton, and plays them together in a new AnimatorSet. That set, held in moveCityAnimatorSet,
 * is the one later pause, resume and stop calls act on. Sensor values are ignored.
 */
package com.samsung.android.weather.common.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.samsung.android.weather.common.R;
import com.samsung.android.weather.common.slog.SLog;

import java.util.ArrayList;

public class ScrollAnimation implements IAnimation {
  
  /**
   * Only SCROLL_UP is tested; any other value scrolls down.
   */
  public static final int SCROLL_UP = 0x0201;
  public static final int SCROLL_DOWN = 0x0202;
  
  private View mCurCityInfoView = null;
  private View mNextCityInfoView = null;
  private View mCurCityBGView = null;
  private View mNextCityBGView = null;
  
  private Context mContext;
  private int mDirecton = SCROLL_UP;
  
  private Animator.AnimatorListener mListener = null;
  
  private ArrayList<View> mViews = null;
  
  /**
   * Replaced on every start, so pause, resume and stop act on the latest run.
   */
  private AnimatorSet moveCityAnimatorSet = null;
  public ScrollAnimation(Context context,
                         int direction,
                         View startInfoView, 
                         View endInfoView,
                         View startBGView, 
                         View endBGView, 
                         Animator.AnimatorListener listener) {
    moveCityAnimatorSet = new AnimatorSet();
    mContext = context;
    ArrayList<View> viewlist = new ArrayList<View>();
    // If any view is null, the remaining steps are skipped: the views and the listener stay null
    // and the direction stays SCROLL_UP.
    try{
    startInfoView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    endInfoView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    startBGView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    endBGView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    startInfoView.buildLayer(); 
    endInfoView.buildLayer();
    startBGView.buildLayer();
    endBGView.buildLayer();
    // Order matters, because setViews reads index 0 as current background, 1 as next background, 2
    // as current info and 3 as next info.
    viewlist.add(startBGView);
    viewlist.add(endBGView);
    viewlist.add(startInfoView);
    viewlist.add(endInfoView);
    setViews(viewlist);
    setDirection(direction);
    
    this.mListener = listener;
      
    }catch(Exception e){
      e.printStackTrace();
      SLog.e("","view buildlayer: gone");
    }
  }
  public void setDirection(int direction) {
      this.mDirecton = direction;
  }
  private void setViews(ArrayList<View> views) {
    try {
    mViews = views;
    this.mCurCityBGView = views.get(0);
    this.mNextCityBGView = views.get(1);
    this.mCurCityInfoView = views.get(2);
    this.mNextCityInfoView = views.get(3);
    } catch(NullPointerException e) {
      e.printStackTrace();
      SLog.d("","sSA NPE");
    } catch(IndexOutOfBoundsException e) {
      e.printStackTrace();
      SLog.d("","sSA IOOBE");
    }
  }
  /**
   * For an upward scroll, the current views go from y 0 to minus their height and the next views
   * rise into place. For example, with a height of 800, the current views go from 0 to -800 and
   * the next views from 800 to 0. Heights are read at start time, so the views must already be
   * laid out.
   */
  private void playScrollUpAnim() {
    try {
    ObjectAnimator outAni = 
        ObjectAnimator.ofFloat(mCurCityInfoView, "y",
            0, -mCurCityInfoView.getHeight());
    
    ObjectAnimator inAni = ObjectAnimator.ofFloat(mNextCityInfoView, "y",
                    mNextCityInfoView.getHeight(), 0);
    
    ObjectAnimator outBGAni = ObjectAnimator.ofFloat(mCurCityBGView, "y",
        0, -mCurCityBGView.getHeight());
    
    ObjectAnimator inBGAni = ObjectAnimator.ofFloat(mNextCityBGView, "y",
        mNextCityBGView.getHeight(), 0);
    
    // setFrameDelay is static and applies to every animator in the process.
    ObjectAnimator.setFrameDelay(0);
    startScrollAnimation(outAni, inAni, outBGAni, inBGAni);
    } catch(NullPointerException e) {
      e.printStackTrace();
      SLog.d("","sSA NPE");
    }
  }
  
  /**
   * Mirror of the upward scroll: the current views go from 0 to plus their height, and the next
   * views go from minus their height to 0.
   */
  private void playScrollDownAnim() {
    try {
    ObjectAnimator outAni = 
        ObjectAnimator.ofFloat(mCurCityInfoView, "y",
            0, mCurCityInfoView.getHeight());

    ObjectAnimator inAni = ObjectAnimator.ofFloat(mNextCityInfoView, "y",
                    -mNextCityInfoView.getHeight(), 0);
    
    ObjectAnimator outBGAni = ObjectAnimator.ofFloat(mCurCityBGView, "y",
        0, mCurCityBGView.getHeight());

    ObjectAnimator inBGAni = ObjectAnimator.ofFloat(mNextCityBGView, "y",
        -mNextCityBGView.getHeight(), 0);
    
    ObjectAnimator.setFrameDelay(0);
    startScrollAnimation(outAni, inAni, outBGAni, inBGAni);
    } catch(NullPointerException e) {
      e.printStackTrace();
      SLog.d("","sSA NPE");
    }
  }
  
  
  private void startScrollAnimation(ObjectAnimator outAni, ObjectAnimator inAni, ObjectAnimator outBGAni, ObjectAnimator inBGAni) {
    
    try {
    // Detach the listeners from the previous set before dropping it, so mListener is no longer
    // called back by that set.
    if (moveCityAnimatorSet != null) {
      moveCityAnimatorSet.removeAllListeners();
      moveCityAnimatorSet = null;
    }
    moveCityAnimatorSet = new AnimatorSet();
    // The duration on the set applies to all four child animators.
    moveCityAnimatorSet.setDuration(mContext.getResources().getInteger(R.integer.widget_scroll_animation_duration));        
    moveCityAnimatorSet.addListener(mListener);
    moveCityAnimatorSet.playTogether(inAni, outAni, inBGAni, outBGAni);
    moveCityAnimatorSet.start();
    } catch(NullPointerException e) {
      e.printStackTrace();
      SLog.d("","sSA NPE");
    }
  }
  
  
  @Override
  public void startAnimation() {
    if (this.mDirecton == SCROLL_UP) {
      playScrollUpAnim();
    } else {
      playScrollDownAnim();
    }
  }
  
  /**
   * AnimatorSet pause and resume exist only from API 19 (KitKat).
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  @Override
  public void pauseAnimation() {
    if (moveCityAnimatorSet != null)
      moveCityAnimatorSet.pause();
  }
  
  @TargetApi(Build.VERSION_CODES.KITKAT)
  @Override
  public void resumeAnimation() {
    if (moveCityAnimatorSet != null)
      moveCityAnimatorSet.resume();
  }
  
  @Override
  public void stopAnimation() {
    try {
    if (moveCityAnimatorSet != null) {
        // Removing listeners before cancel keeps mListener from getting the cancel and end
        // callbacks for this stop.
        moveCityAnimatorSet.removeAllListeners();
        moveCityAnimatorSet.cancel();
        moveCityAnimatorSet = null;
    }
    } catch(NullPointerException e) {
      e.printStackTrace();
      SLog.d("","cA NPE");
    }
  }
  /**
   * Unused; scrolling does not react to sensor input.
   */
  @Override
  public void setSensorValue(float pitch, float roll, float scale) {
    
  }

}
