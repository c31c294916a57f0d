/*
 * When the height is wrap_content, this forces a 16:9 box by deriving an exact height from the
 * measured width.
 */
package com.bytedance.ttgame.gamelive.player.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

open class SixteenByNineFrameLayout(context : Context, attributeSet: AttributeSet?, defStyleAttr : Int) : LifecycleFrameLayout(context, attributeSet, defStyleAttr) {

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context) : this(context, null)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The height uses integer math on the spec size, so a width of 1080 gives 1080 * 9 /
            // 16 = 607; layoutParams must be set before measuring.
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, MeasureSpec.EXACTLY)
        } else {
            heightMeasureSpec
        })
    }

}
