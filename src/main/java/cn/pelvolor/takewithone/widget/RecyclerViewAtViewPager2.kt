/*
 * A RecyclerView that decides, gesture by gesture, whether its parent may intercept touches, so
 * that a nested list can scroll inside a pager.
 */
package cn.pelvolor.takewithone.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class RecyclerViewAtViewPager2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {
    var startX = 0f
    var startY = 0f



    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // The down event claims the gesture and records its start point; every later move
            // measures from this point.
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val endX = ev.x
                val endY = ev.y
                val disX = abs(endX - startX)
                val disY = abs(endY - startY)
                // A tie, including no movement at all, falls to the vertical check. The parent is
                // blocked only while this list can still scroll in the drag direction; e.g. start
                // x 100 and current x 40 give 60, which asks about scrolling toward the end.
                if (disX > disY) {
                    parent.requestDisallowInterceptTouchEvent(canScrollHorizontally((startX - endX).toInt()))
                } else {
                    parent.requestDisallowInterceptTouchEvent(canScrollVertically((startY - endY).toInt()))
                }

            }
            // Cancel and up both return interception rights to the parent.
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
