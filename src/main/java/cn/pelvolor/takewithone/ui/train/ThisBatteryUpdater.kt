/*
 * Redraws the second battery gauge from a shared percentage held in an IntRef. It fills the "this"
 * label and bar, but sizes the bar against the first gauge's frame width minus 2.
 */
package cn.pelvolor.takewithone.ui.train

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.pelvolor.takewithone.R
import kotlin.jvm.internal.Ref
import unnamed.ResourceIds as ViewIds

class ThisBatteryUpdater(private val level: Ref.IntRef, private val receiver: TrainReceiver) : Runnable {

    override fun run() {
        val w = receiver.activity.findViewById<FrameLayout>(ViewIds.flBattery).width - 2

        // For example, a frame 102 px wide gives w = 100, and a level of 80 gives an 80 px bar. A
        // level above 100 would make the bar wider than w.
        val width = w * (level.element / 100f)
        receiver.activity.findViewById<TextView>(ViewIds.tvThisBattery).text = level.element.toString() + "%"
        receiver.activity.findViewById<View>(ViewIds.vThisBattery).setBackgroundResource(R.drawable.drawable_red_eb_r8)
        receiver.activity.findViewById<TextView>(ViewIds.tvThisBattery).setTextColor(Color.WHITE)

        // The bar is 11 dp tall in pixels and centred vertically.
        receiver.activity.findViewById<View>(ViewIds.vThisBattery).layoutParams = FrameLayout.LayoutParams(width.toInt(), (11 * receiver.activity.resources.displayMetrics.density).toInt()).apply {
            gravity = Gravity.CENTER_VERTICAL
        }

    }
}
