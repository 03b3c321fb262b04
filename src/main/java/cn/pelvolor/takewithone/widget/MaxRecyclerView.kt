/*
 * A RecyclerView that ignores the height spec its parent gives it and measures against its
 * suggested minimum height instead.
 */
package cn.pelvolor.takewithone.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class MaxRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initAttributes(context, attrs)
    }

    fun initAttributes(context: Context, attrs: AttributeSet) {
    }

    /**
     * MeasureSpec reads a small non-negative pixel count as UNSPECIFIED mode with that count as
     * the size.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The suggested minimum height is passed as the height spec as it is
        super.onMeasure(widthSpec, suggestedMinimumHeight)
    }
}
