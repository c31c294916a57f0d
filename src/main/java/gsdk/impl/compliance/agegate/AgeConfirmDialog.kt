/*
 * Builds a full-screen, non-cancelable age confirmation dialog with two buttons whose labels embed
 * the age threshold. The caller learns the choice only through the callback, which receives the
 * dialog and whether the over-age button was tapped.
 */
package gsdk.impl.compliance.agegate

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import com.bytedance.ttgame.module.compliance.impl.agegate.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/*
 * Description: 年龄验证阶段弹窗
 */

class AgeConfirmDialog(context: Context, themeResId: Int) : AgeGateBaseDialog(context, themeResId) {
    companion object {
        /**
         * The over value is passed as the format argument of both button strings. With a null
         * callback, taps are only reported for click tracking.
         */
        fun create(
            activity: Activity,
            over: Int,//含有，至少这么岁
            callback: ((DialogInterface, Boolean) -> Unit)?//dialog, it: over age
        ): AgeConfirmDialog {

            val dialog =
                AgeConfirmDialog(
                    activity,
                    R.style.lifecycle_dialog
                )
            // If inflation yields null, the bare dialog is returned with no content and no window
            // or cancel settings.
            val v = LayoutInflater.from(dialog.context).inflate(
                R.layout.dialog_age_gate_age_confirm,
                null
            ) ?: return dialog
            v.run {
                findViewById<Button>(R.id.btn_over_age)?.text = dialog.context.getString(
                    R.string.gsdk_account_age_gate_age_confirm_dialog_btn_over_age,
                    over.toString()
                )
                findViewById<Button>(R.id.btn_below_age)?.text =
                    dialog.context.getString(
                        R.string.gsdk_account_age_gate_age_confirm_dialog_btn_below_age,
                        over.toString()
                    )
                // Neither listener dismisses the dialog. The callback gets true for the over-age
                // button and false for the other, before the click is reported for tracking.
                findViewById<Button?>(R.id.btn_over_age)?.setOnClickListener {
                    callback?.invoke(dialog, true)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                findViewById<Button?>(R.id.btn_below_age)?.setOnClickListener {
                    callback?.invoke(dialog, false)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
            dialog.setContentView(v)
            val params =
                dialog.window?.attributes
            // The window attributes are changed in place after setContentView so that the dialog
            // fills the screen in both directions.
            if (null != params) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // Back press and outside taps are both disabled, leaving the two buttons as the only
            // way to respond.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }
    }
}
