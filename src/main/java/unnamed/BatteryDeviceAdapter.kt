/*
 * Binds one list row per heart-rate device, showing its venue number, serial number and a battery
 * state chosen by item.status. Each bind first resets the serial text to grey and then sets the
 * status, loading and bar views for one of four cases. For status 3 the battery bar's width
 * depends on the frame's measured width, so that sizing is posted to run after layout. The hosting
 * activity supplies the display density for the bar height and the UI thread for applying the
 * bar's layout params.
 */
package unnamed

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.HeartDeviceBean
import cn.pelvolor.takewithone.ui.mine.ShowBatterActivity

class BatteryDeviceAdapter(data: Array<Int>?, list: MutableList<HeartDeviceBean>, val activity: ShowBatterActivity) : BaseListAdapter<HeartDeviceBean>(data, list, null) {
    var onItemClickListener: ((Int, HeartDeviceBean) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun bindView(holder: ViewHolder, item: HeartDeviceBean, position: Int, viewType: Int) {
        // A row at position 0 whose item has id -1 is skipped, so its views are left untouched;
        // every other row is bound.
        if (position != 0 || item.id != -1) {
            holder.let {
                var tv_device_num = it.getView(R.id.tv_device_num) as TextView
                tv_device_num.setText(item.in_venue_no.toString())
                var tv_dec = it.getView(R.id.tv_dec) as TextView
                // The grey colour set next applies only to the final else branch, because each
                // status branch below switches the serial text back to white.
                tv_dec.setText(item.sn.toString())
                (it.getView(R.id.tv_dec) as TextView).setTextColor(Color.parseColor("#818181"))
                (it.getView(R.id.tv_dec) as TextView).setTextColor(Color.parseColor("#818181"))
                // Status -1 hides the status block with INVISIBLE, so it keeps its space, and
                // removes the loading block entirely with GONE.
                if (item.status == -1) {
                    (it.getView(R.id.layout_status) as LinearLayout).visibility = View.INVISIBLE
                    (it.getView(R.id.layout_loading) as LinearLayout).visibility = View.GONE
                    (it.getView(R.id.tv_dec) as TextView).setTextColor(Color.WHITE)
                    (it.getView(R.id.tv_dec) as TextView).setTextColor(Color.WHITE)
                } else if (item.status == 1 || item.status == 2) { //查找中

                    (it.getView(R.id.layout_status) as LinearLayout).visibility = View.VISIBLE
                    (it.getView(R.id.tv_current_batt) as TextView).text = "查找中..."
                    (it.getView(R.id.layout_loading) as LinearLayout).visibility = View.GONE
                    // While searching, the bar keeps its current layout size and only gets the
                    // green drawable.
                    it.getView<View>(R.id.view_seek).setBackgroundResource(R.drawable.heart_seek_green)
                    (it.getView(R.id.tv_dec) as TextView).setTextColor(Color.WHITE)
                    (it.getView(R.id.tv_dec) as TextView).setTextColor(Color.WHITE)
                } else if (item.status == 3) {

                    (it.getView(R.id.tv_current_batt) as TextView).text = item.curPecent.toString() + "%"
                    (it.getView(R.id.layout_status) as LinearLayout).visibility = View.VISIBLE
                    (it.getView(R.id.layout_loading) as LinearLayout).visibility = View.GONE
                    (it.getView(R.id.tv_dec) as TextView).setTextColor(Color.WHITE)

                    //通过布局中的视图，重新设置view_seek的大小
                    val frameLayout = it.getView(R.id.frame_layout) as FrameLayout
                    // The frame has no width until it has been laid out, so the bar is sized in a
                    // posted runnable. Example: frame width 202 px and curPecent 50 give a full
                    // bar of 200 px and a bar width of 100 px.
                    frameLayout.post(Runnable {
                        val frameWidth = (it.getView(R.id.frame_layout) as FrameLayout).getWidth()
                        val fullBarWidth = frameWidth - 2
                        // The float divisor keeps the fraction, so 50 becomes 0.5 rather than
                        // being truncated to 0.
                        val width = fullBarWidth * (item.curPecent / 100f)

                        (it.getView(R.id.tv_current_batt) as TextView).text = item.curPecent.toString() + "%"
                        // Levels of 15 or below turn the percentage text and the bar red. Anything
                        // above 15 uses white text and a green bar.
                        if (item.curPecent <= 15) {
                            (it.getView(R.id.tv_current_batt) as TextView).setTextColor(Color.parseColor("#FD0267"))
                            it.getView<View>(R.id.view_seek).setBackgroundResource(R.drawable.heart_seek_red)
                        } else {
                            (it.getView(R.id.tv_current_batt) as TextView).setTextColor(Color.WHITE)
                            it.getView<View>(R.id.view_seek).setBackgroundResource(R.drawable.heart_seek_green)
                        }

                        // Converts 11 dp to pixels. At density 3.0 this is 33 px, and the bar
                        // width is truncated toward zero by toInt.
                        var heightPx = 11 * activity.resources.displayMetrics.density
                        val barParams = FrameLayout.LayoutParams(width.toInt(), heightPx.toInt())
                        barParams.gravity=Gravity.CENTER_VERTICAL
                        // The new layout params take effect only once they are set on the bar view
                        // on the UI thread.
                        activity.runOnUiThread(Runnable {
                            (it.getView(R.id.view_seek) as ImageView).setLayoutParams(barParams)
                        })
                    })

                    (it.getView(R.id.tv_dec) as TextView).setTextColor(Color.WHITE)
                    (it.getView(R.id.tv_dec) as TextView).setTextColor(Color.WHITE)
                } else {
                    (it.getView(R.id.layout_status) as LinearLayout).visibility = View.INVISIBLE
                    (it.getView(R.id.layout_loading) as LinearLayout).visibility = View.GONE
                }
            }
        }
    }

}
