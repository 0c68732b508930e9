package com.samsung.android.gearoplugin.activity.setupwizard.util

import android.os.Handler
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import com.samsung.android.gearoplugin.util.Log

object AnimationUtils {
    val TAG = AnimationUtils::class.simpleName

    /**
     * to start translate animation.
     * @param from_X, to_X, from_Y, to_Y
     * @param duration, delay
     * @param i: interpolator.
     */
    fun startTranslateAnimation(view: View, from_X: Float, to_X: Float, from_Y: Float, to_Y: Float, duration: Long, delay: Long, i: Interpolator?) {
        Log.i(TAG, "ANIM::startScaleAnimation()::delay = $delay")

        // Translate
        val anims = buildTransAnimation(from_X, to_X, from_Y, to_Y, duration, i)

        //Start animation with delay
        Handler().postDelayed({
            Log.i(TAG, "ANIM::startScaleAnimation()::start")
            view.visibility = View.VISIBLE
            view.startAnimation(anims)
        }, delay)
    }

    fun buildTransAnimation(from_X: Float, to_X: Float, from_Y: Float, to_Y: Float, duration: Long, i: Interpolator?): TranslateAnimation {
        // Translate
        val anims = TranslateAnimation(from_X, to_X, from_Y, to_Y).apply {
            interpolator = i
            setDuration(duration)
            fillAfter = true
        }

        return anims
    }

    /**
     * to start scale animation.
     * @param fromX, toX, fromY, toY
     * @param duration
     * @param interpolator
     * @param listener : finish.
     */
    fun startScaleAnimation(view: View, fromX: Float, toX: Float, fromY: Float, toY: Float, duration: Long, interpolator: Interpolator?, listener: Animation.AnimationListener?) {
        Log.i(TAG, "ANIM::startScaleAnimation() starts...")

        // Scale
        val anims = buildScaleAnimation(fromX, toX, fromY, toY, duration, interpolator)
        listener?.let{
            anims.setAnimationListener(listener)
        }
        view.visibility = View.VISIBLE
        view.startAnimation(anims)
    }

    fun buildScaleAnimation(fromX: Float, toX: Float, fromY: Float, toY: Float, duration: Long, interpolator: Interpolator?): ScaleAnimation {
        val anims = ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            interpolator?.let {
                setInterpolator(interpolator)
            }
            setDuration(duration)
            fillAfter = true
        }
        return anims
    }

    /**
     * to start alpha animation.
     * @param from : start alpha.
     * @param to : finish alpha.
     * @param duration.
     * @param : interpolator
     */
    fun startAlphaAnimation(view: View?, from: Float, to: Float, duration: Long, interpolator: Interpolator?) {
        Log.i(TAG, "ANIM::startAlphaAnimation() starts...")

        val anims = AlphaAnimation(from, to).apply {
            setInterpolator(interpolator)
            setDuration(duration)
            setAnimationListener(AlphaAnimationListener(view, to != 0f))
        }

        // Start animation.
        Log.i(TAG, "ANIM::startAlphaAnimation()::start")
        view?.visibility = View.VISIBLE
        view?.startAnimation(anims)
    }
}

/**
 * Ends a fade: the view stays shown after a fade in (visibleAtEnd) and is hidden after a fade
 * out. A null view is left alone.
 */
class AlphaAnimationListener(private val view: View?, private val visibleAtEnd: Boolean) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        view?.visibility = if (visibleAtEnd) View.VISIBLE else View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
