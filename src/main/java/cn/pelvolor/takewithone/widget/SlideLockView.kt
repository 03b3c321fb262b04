/*
 * Turns a FrameLayout into an upward swipe panel. onTouchEvent makes the content follow the finger
 * through scrollY, and on release smoothScroll hands the rest of the motion to a bouncing
 * Scroller. computeScroll steps that Scroller each frame and reports through listenr once a
 * slide-out has ended.
 */
package cn.pelvolor.takewithone.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.BounceInterpolator
import android.widget.FrameLayout
import android.widget.Scroller

class SlideLockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    //mViewHeight 控件的高度
    var mViewHeight = 0
    var listenr: ((Boolean) -> Unit)? = null
    /**
     * Set only by a release past the threshold and never cleared in this class; computeScroll
     * reports only while it is true.
     */
    var finish = false
    var mScroller: Scroller

    init {
        val interpolator =
            BounceInterpolator()//特效类
        mScroller =
            Scroller(getContext(), interpolator)//定义Scroller对象，设置插值特效
    }

    /**
     * 平滑滚动的实现
     *
     * @param distance
     */
    fun smoothScroll(startY: Int, distance: Int, duration: Int) {
        mScroller.startScroll(
            0,
            startY,
            0,
            distance,
            duration
        )//startX,startY表示点击时的X和Y坐标,distanceX,distanceY表示滑动时移动的距离,duration表示完朝这件事需要的时间
        invalidate()
    }

    override fun computeScroll() {
        // computeScrollOffset advances the animation and is true while it runs; postInvalidate
        // asks for another frame, which calls computeScroll again, so the loop lasts until the
        // Scroller ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.currX, mScroller.currY)
            postInvalidate()
        } else if (finish){
            listenr?.invoke(finish)
        }
        super.computeScroll()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mViewHeight = MeasureSpec.getSize(heightMeasureSpec)
    }

    // 记录手指按下时的位置
    var downY = 0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 记录手指按下时的位置
                downY = event.y
            }
            // Dragging 200 px up gives moveY -200 and scrollTo(0, 200), which shifts the content
            // up by 200 px.
            MotionEvent.ACTION_MOVE -> {
                //moveY代表Y轴移动的距离
                val moveY = event.y - downY
                //只有上滑或者已经滚动的时候才跟随手指滚动
                if (moveY < 0 || scrollY > 0) {
                    //scrollY负责滑动
                    scrollTo(0, (-1 * moveY).toInt())
                }
            }
            // Release at scrollY 300 springs back to 0 over 900 ms; release at 800 on a 1920 px
            // view slides on to 2720 over 450 ms.
            MotionEvent.ACTION_UP -> {
                //滑动距离不足时回弹，否则滑出并标记完成
                if (scrollY < 700) {
                    smoothScroll(scrollY, -scrollY, 900)
                } else {
                    finish = true
                    smoothScroll(scrollY, mViewHeight, 450)
                }
            }
        }

        // 返回 true 表示 "我消费了"
        return true
    }
}
