/*
 * Redraws a battery gauge from a shared percentage held in an IntRef. Each run writes the level as
 * text, colours the label white on a red bar, and sizes the bar to that share of the frame's width
 * minus 2.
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

class BatteryUpdater(private val level: Ref.IntRef, private val receiver: TrainReceiver) : Runnable {

    override fun run() {
        val w = receiver.activity.findViewById<FrameLayout>(ViewIds.flBattery).width - 2

        // For example, a frame 202 px wide gives w = 200, and a level of 45 gives a 90 px bar.
        val width = w * (level.element / 100f)
        receiver.activity.findViewById<TextView>(ViewIds.tvBattery).text = level.element.toString() + "%"
        receiver.activity.findViewById<View>(ViewIds.vBattery).setBackgroundResource(R.drawable.drawable_red_eb_r8)
        receiver.activity.findViewById<TextView>(ViewIds.tvBattery).setTextColor(Color.WHITE)

        // The bar height is 11 dp converted to pixels. The bar is centred vertically inside the
        // frame.
        receiver.activity.findViewById<View>(ViewIds.vBattery).layoutParams = FrameLayout.LayoutParams(width.toInt(), (11 * receiver.activity.resources.displayMetrics.density).toInt()).apply {
            gravity = Gravity.CENTER_VERTICAL
        }

    }
}
