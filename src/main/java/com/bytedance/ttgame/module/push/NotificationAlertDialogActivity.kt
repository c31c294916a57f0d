/*
 * Shows a full-screen screen with a confirm button and a cancel button. Confirm first notifies
 * NotificationPermissionHelper. Both buttons then close the activity with a fade transition and
 * report the click to SensorsDataAutoTrackHelper.
 */
package com.bytedance.ttgame.module.push

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import gsdk.impl.push.DEFAULT.NotificationPermissionHelper

class NotificationAlertDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notification_permission_alert_dialog)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The non-null assertion throws if the layout lacks this id.
        findViewById<TextView>(R.id.btn_confirm)!!.setOnClickListener { view: View ->
            NotificationPermissionHelper.onPermissionAlertConfirmed()
            finish()
            // Called right after finish() so the fade animations replace the default exit
            // transition.
            overridePendingTransition(R.anim.push_fade_in, R.anim.push_fade_out)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<TextView>(R.id.btn_cancel)!!.setOnClickListener { view: View ->
            finish()
            overridePendingTransition(R.anim.push_fade_in, R.anim.push_fade_out)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

}
