/*
 * Relays the host's lifecycle callbacks to listener objects. Views register with addListener. Each
 * framework callback first runs the superclass method and then calls the matching method on every
 * listener currently in the set. Resume, hidden, view-created and visibility-hint events also go
 * to SensorsDataAutoTrackHelper for analytics tracking. A listener stays held until removeListener
 * is called for it.
 */
package com.bytedance.ttgame.gamelive.player.base.views

import android.app.Fragment
import android.os.Bundle
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.util.HashSet

class LifecycleFragment : Fragment() {

    /**
     * This is a HashSet, so adding the same listener twice registers it only once, and the order
     * in which listeners are called is unspecified.
     */
    private val listeners = HashSet<LifecycleListener>()

    fun addListener(listener: LifecycleListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: LifecycleListener) {
        listeners.remove(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listeners.forEach {
            it.onCreate()
        }
    }

    override fun onStart() {
        super.onStart()
        listeners.forEach {
            it.onStart()
        }
    }

    override fun onResume() {
        super.onResume()
        listeners.forEach {
            it.onResume()
        }
        // Tracking runs only after every listener has received onResume.
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()
        listeners.forEach {
            it.onPause()
        }
    }

    override fun onStop() {
        super.onStop()
        listeners.forEach {
            it.onStop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        listeners.forEach {
            it.onDestroy()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * Only these six callbacks reach listeners; hidden changes, view creation and visibility hints
     * go to tracking alone.
     */
    interface LifecycleListener {
        fun onCreate()
        fun onStart()
        fun onResume()
        fun onPause()
        fun onStop()
        fun onDestroy()
    }

}
