/*
 * Builds a full-screen, non-cancelable dialog telling the user they are below the required age.
 * Its single button passes the support flag back through the callback.
 */
package gsdk.impl.compliance.agegate

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.bytedance.ttgame.module.compliance.impl.agegate.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/*
 * Description:不满足游戏政策年龄规定时的弹窗
 */

class AgeNotSatisfyDialog(context: Context, themeResId: Int) : AgeGateBaseDialog(context, themeResId) {
    companion object {
        fun create(
            activity: Activity,
            over: Int,//含有，至少这么岁
            support: Boolean,
            callback: ((DialogInterface, Boolean) -> Unit)?//dialog, try again or not
        ): AgeNotSatisfyDialog {
            val dialog =
                AgeNotSatisfyDialog(
                    activity,
                    R.style.lifecycle_dialog
                )
            // A null inflation result returns the dialog with no content, default window size and
            // default cancel behaviour.
            val v = LayoutInflater.from(dialog.context).inflate(
                R.layout.dialog_age_gate_age_not_satisfy,
                null
            ) ?: return dialog
            v.run {
                findViewById<TextView>(R.id.tv_content)?.text = dialog.context.getString(
                    R.string.gsdk_account_age_gate_age_not_satisfy_content,
                    over.toString()
                )
                // When support is true, the single button is relabeled to invite another attempt;
                // otherwise it keeps the layout's default text.
                if (support) {
                    findViewById<Button>(R.id.btn_exit)?.text = dialog.context.getString(
                        R.string.gsdk_account_age_gate_age_not_satisfy_btn_content_enter_again
                    )
                }
                // The callback receives support itself, so it gets true only when retrying was
                // offered. The dialog is not dismissed here.
                findViewById<Button?>(R.id.btn_exit)?.setOnClickListener {
                    callback?.invoke(dialog, support)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
            dialog.setContentView(v)
            val params =
                dialog.window?.attributes
            if (null != params) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // Cancellation by back press or outside touch is disabled, so the button is the only
            // exit.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }
    }
}
