package gsdk.impl.compliance.agegate

import android.app.Dialog
import android.content.Context

/** The age-gate dialogs' base: a dialog in the given theme. */
open class AgeGateBaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId)
