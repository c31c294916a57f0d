/*
 * Gives a view the lifecycle events of the activity it sits in. On attach it finds or creates one
 * tagged LifecycleFragment on that activity's fragment manager and registers itself; on detach it
 * unregisters. The six lifecycle methods are empty so that subclasses override only what they
 * need. A view whose context never leads to an Activity gets no events.
 */
package com.bytedance.ttgame.gamelive.player.base.views

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.widget.FrameLayout

open class LifecycleFrameLayout : FrameLayout, LifecycleFragment.LifecycleListener {

    companion object {
        private const val TAG = "LifecycleFrameLayout"
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onCreate() {

    }

    override fun onStart() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        asActivity(context)?.let { activity ->
            val fragment = (activity.fragmentManager.findFragmentByTag(TAG) as? LifecycleFragment) ?: LifecycleFragment().apply {
                try {
                    // commitAllowingStateLoss lets the add go through even after the activity has
                    // saved its state, and any exception from the transaction is swallowed.
                    activity.fragmentManager.beginTransaction().add(this, TAG).commitAllowingStateLoss()
                } catch (e: Exception) {

                }

            }
            fragment.addListener(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        asActivity(context)?.let { activity ->
            // The fragment is shared by every view of the activity, so only this listener leaves.
            (activity.fragmentManager.findFragmentByTag(TAG) as? LifecycleFragment)?.removeListener(this)
        }
    }

    private fun asActivity(context: Context) : Activity? {
        // Activity is checked before ContextWrapper because an Activity is itself a ContextWrapper
        // and would otherwise be unwrapped past.
        if (context is Activity) {
            return context
        } else if (context is ContextWrapper) {
            return asActivity(context.baseContext)
        }
        return null
    }

}
