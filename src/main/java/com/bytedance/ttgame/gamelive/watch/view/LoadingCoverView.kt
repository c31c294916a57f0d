/*
 * Black cover that fills its parent and spins a 60dp loading image at its center while attached.
 * All three constructors run the same setup: size and center the image, set its drawable, add it,
 * then paint the background black. The rotation is assigned in onAttachedToWindow, so each attach
 * gives the image a fresh animation.
 */
package com.bytedance.ttgame.gamelive.watch.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.ttgame.gamelive.watch.R

class LoadingCoverView : FrameLayout {
    /**
     * Property initializers run after the super call and before each constructor body, so
     * imageView exists by the time the bodies use it.
     */
    private val imageView: ImageView = ImageView(context)


    constructor(context: Context) : super(context) {
        imageView?.run {
            // LayoutParams here is FrameLayout's, so gravity centers the image; at density 3, 60dp
            // becomes 180px.
            val layoutParams = LayoutParams(dp2px(60), dp2px(60))
            layoutParams.gravity = Gravity.CENTER
            setLayoutParams(layoutParams)
            setImageResource(R.drawable.ulive_icon_loading_flower)
        }
        addView(imageView)
        setBackgroundColor(Color.parseColor("#000000"))

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        imageView?.run {
            val layoutParams = LayoutParams(dp2px(60), dp2px(60))
            layoutParams.gravity = Gravity.CENTER
            setLayoutParams(layoutParams)
            setImageResource(R.drawable.ulive_icon_loading_flower)
        }
        addView(imageView)
        setBackgroundColor(Color.parseColor("#000000"))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        imageView?.run {
            val layoutParams = LayoutParams(dp2px(60), dp2px(60))
            layoutParams.gravity = Gravity.CENTER
            setLayoutParams(layoutParams)
            setImageResource(R.drawable.ulive_icon_loading_flower)
        }
        addView(imageView)
        setBackgroundColor(Color.parseColor("#000000"))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Assigned on each attach rather than in the constructors, so a view that is detached and
        // attached again gets a new animation object.
        imageView?.run {
            animation = getRotateAnimation()
        }
    }
    private fun getRotateAnimation(): RotateAnimation {
        // Pivots at half the image's own width and height, so it turns around its center.
        val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        // One full turn every 1.5 seconds; the linear interpolator and endless repeat keep the
        // speed even across each wrap from 360 back to 0.
        rotateAnimation.duration = 1500;
        rotateAnimation.interpolator = LinearInterpolator();
        rotateAnimation.repeatCount = Animation.INFINITE
        return rotateAnimation
    }
    private fun dp2px(dp:Int):Int{
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 60dp at density 2.625 is
        // 157.5, plus 0.5 gives 158.
        return (dp *context.resources.displayMetrics.density +0.5f).toInt()
    }


}
