/*
 * Draws a white ring around a fixed bitmap that fills clockwise from the top while the view is
 * held down, and fires onEndClick once the ring closes. Touch events start or reverse two
 * animators. Both write the shared sweepAngle and call invalidate, so onDraw repaints the arc.
 * maxSweepAngle scales each animator's 0–1 value, pressed stops a hold from restarting the fill,
 * and finished lets the callback fire at most once.
 */
package cn.pelvolor.takewithone.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView

import cn.pelvolor.takewithone.R

class EndClassButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    // 画笔
    private lateinit var paint: Paint

    //定义两个动画的全局变量
    private lateinit var sweepAnimator: ValueAnimator
    /**
     * Current arc length in degrees that onDraw reads; whichever animator is running writes it.
     */
    private var sweepAngle = 0f
    private lateinit var resetAnimator: ValueAnimator
    /**
     * Multiplier for both animators: 360 while filling, and the angle reached at release while
     * shrinking, so the reset starts from where the arc stopped.
     */
    private var maxSweepAngle = 360f

    //是否已完成、是否按下
    private var finished = false
    /**
     * Stays true after the ring completes, because the release branch only clears it while not
     * finished, so later presses do nothing.
     */
    private var pressed = false

    private var arcColor = Color.WHITE
    private var strokeWidth = 5
    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 starts the arc at the top.
     */
    private var startAngle = -90f

    // 默认的按钮
    private val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.end_detail)

    /**
     * Invoked from the fill animator's end listener after an uninterrupted 360-degree sweep.
     */
    var onEndClick: (() -> Unit)? = null

    init {
        // 初始化paint画笔
        paint=Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color=arcColor
            style=Paint.Style.STROKE
            // The label this@EndClassButton is required because inside apply the bare name would
            // resolve to Paint's own strokeWidth.
            strokeWidth=this@EndClassButton.strokeWidth.toFloat()
        }
        // 设置默认的按钮
        setImageBitmap(bitmap)

        //设置动画参数
        sweepAnimator=ValueAnimator.ofFloat(0f,1f).apply {
            // The ring only closes after 1500 ms of continuous holding.
            duration = 1500
            addUpdateListener {
                val factor=it.animatedValue as Float
                sweepAngle= maxSweepAngle*factor
                invalidate()
            }
            addListener(object :Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // This also runs after cancel, when sweepAngle is below 360, so only a finished
                // fill passes the check; the final value 1 times 360 gives exactly 360f.
                override fun onAnimationEnd(animation: Animator?) {
                    if (sweepAngle==360f && !finished){
                        finished=true
                        onEndClick?.invoke()
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
        }

        resetAnimator=ValueAnimator.ofFloat(1f,0f).setDuration(1000).apply {
            addUpdateListener {
                val factor=it.animatedValue as Float
                sweepAngle = maxSweepAngle * factor
                invalidate()
            }
        }

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            // The inset of half a stroke keeps the stroke, which is centred on the oval's edge,
            // inside the view; with a stroke of 5 the oval spans 2.5 to width minus 2.5.
            val rectF=RectF(
                    strokeWidth / 2f,
                    strokeWidth/2f,
                    width * 1f - strokeWidth/2f,
                    height * 1f - strokeWidth/2f
            )
            // Passing false for useCenter draws only the ring segment, not a pie wedge.
            it.drawArc(rectF,startAngle,sweepAngle,false,paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode=MeasureSpec.getMode(widthMeasureSpec)
        val heightMode=MeasureSpec.getMode(heightMeasureSpec)
        // For AT_MOST or UNSPECIFIED the size is the bitmap plus one stroke width, replacing
        // super's result; for example, a 100 px bitmap gives 105.
        val widthSize = if (widthMode == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(widthMeasureSpec)
        } else {
            bitmap.width + strokeWidth
        }
        val heightSize = if (heightMode == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            bitmap.height + strokeWidth
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action){
            // Returning true claims the gesture, so the later UP or CANCEL event reaches this
            // view.
            MotionEvent.ACTION_DOWN->{
                if(!pressed) {
                    pressed = true
                    // Restored to 360 because an earlier release left it at the released angle.
                    maxSweepAngle = 360f
                    // The reset is cancelled first so it stops writing sweepAngle; start then
                    // refills from 0, not from the current angle.
                    resetAnimator.cancel()
                    sweepAnimator.start()
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL->{
                if (pressed && !finished){
                    pressed= false
                    // For example, a release at 750 ms gives an animated value of 0.5 and a
                    // sweepAngle of 180, so the reset shrinks the arc from 180 to 0 over 1000 ms.
                    maxSweepAngle=sweepAngle
                    sweepAnimator.cancel()
                    resetAnimator.start()
                }
            }
        }
        return super.onTouchEvent(event)
    }


}
