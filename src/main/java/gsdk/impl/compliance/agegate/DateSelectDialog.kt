/*
 * Shows a full-screen, non-cancelable dialog where the user picks a birth date in a
 * DatePickerDialog before continuing. create inflates the layout and wires the continue button to
 * the callback. The overridden setContentView binds the date text and the button and resets them
 * to the hint and the disabled state. Picking a date updates the text, enables the button and
 * records the timestamp, which callers read through getSelectedTime.
 */
package gsdk.impl.compliance.agegate

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.bytedance.ttgame.module.compliance.impl.agegate.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/*
 * Description:用户手动输入年龄的时候的弹窗
 */

class DateSelectDialog(context: Context, themeResId: Int) : AgeGateBaseDialog(context, themeResId) {
    private var dateTextView: TextView? = null
    private var confirmButton: Button? = null
    /**
     * Epoch milliseconds of the picked date, or 0 while nothing has been picked. showDatePick
     * treats any value up to 0 as no selection.
     */
    private var selectedTime = 0L//用户在日期选择器中选定的时间

    companion object {
        fun create(activity: Activity, callback: ((DialogInterface) -> Unit)?): DateSelectDialog {
            val dialog =
                DateSelectDialog(
                    activity,
                    R.style.lifecycle_dialog
                )
            val v = LayoutInflater.from(dialog.context)
                .inflate(R.layout.dialog_age_gate_date_select, null) ?: return dialog
            // This listener is attached before setContentView disables the button, so the callback
            // can fire only after a date has been picked.
            v.findViewById<Button>(R.id.btn_continue)?.setOnClickListener {
                callback?.invoke(dialog)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            dialog.setContentView(v)
            val params =
                dialog.window?.attributes
            if (null != params) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }

    }

    /**
     * Returns 0 until a date has been chosen in the picker.
     */
    fun getSelectedTime() = selectedTime

    //设置视图
    override fun setContentView(view: View) {
        // Binding the date view before the button matters, because setConfirmButton calls
        // resetSelection, which also writes the hint into dateTextView and so needs it already
        // set.
        bindDateView(view.findViewById(R.id.tv_date_selector))
        setConfirmButton(view.findViewById(R.id.btn_continue))
        super.setContentView(view)
    }

    //设置控制器按钮
    private fun setConfirmButton(view: Button?) {
        confirmButton = view
        resetSelection()
    }

    //设置日期选择框
    private fun bindDateView(view: TextView?) {
        if (null == view) return
        dateTextView = view
        view.setOnClickListener { v ->
            showDatePick()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    //显示日期选择器
    private fun showDatePick() {
        // Opens the picker on today's date when nothing is selected, and otherwise on the stored
        // date. Both branches build the same dialog and differ only in the starting date.
        val calendar = Calendar.getInstance(Locale.getDefault())
        //生成DatePickerDialog
        val dialog: DatePickerDialog = if (selectedTime <= 0) {
            calendar.time = Date()
            DatePickerDialog(
                context, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    //点击确定之后更新时间
                    calendar.set(year, month, day, 0, 0, 0)
                    // set leaves MILLISECOND untouched, so the stored time keeps the milliseconds
                    // already in the calendar. Months are zero-based in both the picker and
                    // Calendar, so March arrives as 2.
                    updateDateDisplay(calendar.time)
                },
                //输入当前时间
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )
        } else {
            calendar.setTime(Date(selectedTime))
            DatePickerDialog(
                context, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    //点击确定之后更新时间
                    calendar.set(year, month, day, 0, 0, 0)
                    updateDateDisplay(calendar.time)
                },
                //输入已选时间
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )
        }
        //取消DatePickerDialog背后的变暗效果
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // The picker is shown on top of this dialog, and its result is applied only through the
        // listener, so cancelling it changes nothing.
        dialog.show()
    }

    //更新日期显示
    private fun updateDateDisplay(date: Date) {
        // Formats the date as month-day-year, so 5 March 2000 shows as 03-05-2000. It then
        // switches to the selected styling, enables continue and saves the timestamp last.
        dateTextView?.text =
            ((SimpleDateFormat("MM-dd-yyyy", Locale.getDefault())).format(
                date
            ) )
        dateTextView?.setTextColor(context.resources.getColor(R.color.gsdk_base_color_222222))
        confirmButton?.isEnabled = true
        confirmButton?.background =
            context.resources.getDrawable(R.drawable.select_button_click)
        confirmButton?.setTextColor(context.resources.getColor(android.R.color.white))

        //保存选中的时间戳
        selectedTime = date.time
    }

    //reset选择的
    private fun resetSelection() {
        // Restores the hint, the grey text and the disabled grey button, and leaves selectedTime
        // unchanged.
        dateTextView?.text =
            context.getString(R.string.gsdk_account_age_gate_date_select_dialog_date_hint)
        dateTextView?.setTextColor(context.resources.getColor(R.color.gsdk_base_color_666666))
        confirmButton?.isEnabled = false
        confirmButton?.background =
            context.resources.getDrawable(R.drawable.shape_enter_game_gray)
        confirmButton?.setTextColor(context.resources.getColor(R.color.gsdk_base_color_666666))
    }
}
