/*
 * Draws one or more line series over a bordered grid inside a custom View. setDatas stores a
 * SparseArray of series and invalidates. onDraw then draws the border, the horizontal grid, the
 * vertical grid and each series in turn, all with the one shared linePaint, so each step leaves
 * its stroke width, color and path effect for the next. computePoint maps a data index and value
 * into the size captured in onMeasure. drawLines turns those points into a path plus ringed dots,
 * reusing the path, tempPoint and points fields across series and frames.
 */
package cn.pelvolor.takewithone.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.LineData
import cn.pelvolor.takewithone.data.MyPoint
import unnamed.dp2PxF

class LineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    var rect: Rect? = null
    var measure = false
    var mHeight = 0
    var mWidth = 0
    var radius = 0f
    var borderSpaceV = 0f
    var borderSpaceH = 0f
    var borderWidth = 0f
    var borderColor = Color.parseColor("#252525")
    var lineWidth = 0f
    /**
     * Built lazily and shared by border, grid and series drawing; the grid sets nothing on it and
     * so inherits the width and color that drawBorder just set.
     */
    val linePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeJoin = Paint.Join.ROUND
            style = Paint.Style.STROKE
        }
    }
    /**
     * Fills each dot's inner disc at radius - 2 over the linePaint circle, leaving a ring of the
     * series color around it.
     */
    val radiusPaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#121212")
            style = Paint.Style.FILL_AND_STROKE
            strokeJoin = Paint.Join.ROUND
        }
    }

    /**
     * Series are drawn in ascending key order, because onDraw walks them with valueAt.
     */
    var mLineDatas: SparseArray<List<LineData>> = SparseArray()
    var tempPoint: MyPoint = MyPoint(0f, 0f)
    var path = Path()

    /**
     * Holds copies of each computed point, because computePoint hands back the same tempPoint
     * object on every call.
     */
    val points: MutableList<MyPoint> = ArrayList()

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineView)
        lineWidth =
            typedArray.getDimension(R.styleable.LineView_radius, 5f.dp2PxF())
        borderColor = typedArray.getColor(R.styleable.LineView_border_color, borderColor)
        borderWidth = typedArray.getDimension(R.styleable.LineView_line_width, 1f.dp2PxF())
        borderSpaceH = typedArray.getDimension(R.styleable.LineView_border_space_h, 20f.dp2PxF())
        borderSpaceV = typedArray.getDimension(R.styleable.LineView_border_space_v, 20f.dp2PxF())
        radius = 3f.dp2PxF()//边距
    }

    fun drawLines(
        canvas: Canvas,
        lineData: List<LineData>
    ) {
        // Runs once per series per frame, so the previous series' points must be dropped first.
        points.clear()
        linePaint.strokeWidth = lineWidth
        lineData.forEachIndexed { index, data ->
            val point =
                computePoint(
                    index * 1f,
                    data.data!!.y,
                    lineData.size - 1,
                    data.maxY
                )
            val x = point.x
            // The first point is moved down, and the last point left and down, by radius plus half
            // the stroke, matching where their end dots are drawn; e.g. radius 6 and stroke 10
            // shift them by 11 px.
            val y = point.y + (radius) + linePaint.strokeWidth / 2
            // For a one-point series, index 0 also equals size - 1, but the first branch wins, so
            // the path only moves and draws no line.
            when (index) {
                0 -> {
                    path.moveTo(x, y)
                }
                lineData.size - 1 -> {
                    val x1 = point.x - (radius) - linePaint.strokeWidth / 2
                    path.lineTo(x1,
                        point.y + (radius) + linePaint.strokeWidth / 2)
                }
                else -> {
                    path.lineTo(point.x, point.y)
                }
            }
            points.add(MyPoint(point.x, point.y))
        }
        // An empty series draws nothing and leaves the path as it was; otherwise the whole line
        // takes its last entry's color.
        if (lineData.isNotEmpty()) {
            linePaint.color = lineData.last().color
            canvas.drawPath(path, linePaint)
            path.reset()
        }

        // The dots use the unshifted stored points, with the same end offsets that the path
        // applies.
        points.forEachIndexed { i, p ->
            when (i) {
                0 -> {
                    canvas.drawCircle(
                        p.x + (radius) + linePaint.strokeWidth / 2,
                        p.y + (radius) + linePaint.strokeWidth / 2,
                        radius,
                        linePaint
                    )
                    canvas.drawCircle(
                        p.x + (radius) + linePaint.strokeWidth / 2,
                        p.y + (radius) + linePaint.strokeWidth / 2,
                        radius - 2,
                        radiusPaint
                    )
                }
                points.size - 1 -> {
                    canvas.drawCircle(
                        p.x - (radius) - linePaint.strokeWidth / 2,
                        p.y + (radius) + linePaint.strokeWidth / 2,
                        radius,
                        linePaint
                    )
                    canvas.drawCircle(
                        p.x - (radius) - linePaint.strokeWidth / 2,
                        p.y + (radius) + linePaint.strokeWidth / 2,
                        radius - 2,
                        radiusPaint
                    )
                }
                else -> {
                    canvas.drawCircle(p.x, p.y, radius, linePaint)
                    canvas.drawCircle(p.x, p.y, radius - 2, radiusPaint)
                }
            }
        }
    }

    /**
     * This returns the shared tempPoint, which every call mutates. lastIndex is the index of the
     * last point. The value y maps to mHeight * (1 - y / maxValue), so 0 sits at the bottom.
     */
    fun computePoint(x: Float, y: Float, lastIndex: Int, maxValue: Float): MyPoint {
        // A single-point series is pinned at the origin, which also keeps mWidth from being
        // divided by zero.
        when (lastIndex) {
            0 -> {
                tempPoint.x = 0f
                tempPoint.y = 0f
            }
            else -> {
                // Integer division truncates: mWidth 1000 with lastIndex 3 gives a step of 333, so
                // the last point lands at 999.
                val xStep = (mWidth / lastIndex) * 1f
                // E.g. y 25 with maxValue 100 gives 0.75, so with mHeight 400 the point sits 300
                // px from the top; values above maxValue land above the view.
                val maxStep = 1 - (y / maxValue)
                tempPoint.x = xStep * x
                tempPoint.y = maxStep * mHeight
            }
        }

        return tempPoint
    }

    fun drawVerticalGrid(canvas: Canvas) {
        // Draws floor(width / borderSpaceV) lines, starting one spacing in and using View.width;
        // e.g. width 1000 and spacing 60 give 16 lines at 60 through 960.
        for (i in 1 until (width / borderSpaceV).toInt() + 1) {
            canvas.drawLine(
                i * borderSpaceV, 0f,
                i * borderSpaceV, height * 1f,
                linePaint
            )
        }
    }

    fun drawHorizontalGrid(canvas: Canvas) {
        for (i in 1 until (height / borderSpaceH).toInt() + 1) {
            canvas.drawLine(
                0f, i * borderSpaceH,
                width * 1f, i * borderSpaceH,
                linePaint
            )
        }
    }

    fun drawBorder(canvas: Canvas) {
        // The zero-radius corner effect stays on linePaint for the grid and series drawn after it.
        linePaint.pathEffect = CornerPathEffect(0f)
        linePaint.strokeWidth = borderWidth
        linePaint.color = borderColor
        // rect is created only in onMeasure, so a measure pass must happen before the first draw.
        canvas.drawRect(rect!!, linePaint)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val size = mLineDatas.size()
        canvas?.let {
            // The border must come first, since it sets the stroke width and color the two grid
            // passes reuse.
            drawBorder(it)
            drawHorizontalGrid(it)
            drawVerticalGrid(it)
            for (i in 0 until size) {
                drawLines(it, mLineDatas.valueAt(i))
            }
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Only an EXACTLY spec updates the size; any other mode keeps the previous value, which
        // starts at 0.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec)
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = MeasureSpec.getSize(heightMeasureSpec)
        }
        // The border rect uses mWidth and mHeight from the first measure only, and later size
        // changes never update it.
        if (!measure) {
            rect = Rect(0, 0, mWidth, mHeight)
            measure = true
        }
        setMeasuredDimension(mWidth, mHeight)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }


    /**
     * Keeps the caller's array itself rather than a copy, so later changes to it show on the next
     * redraw.
     */
    fun setDatas(data: SparseArray<List<LineData>>) {
        mLineDatas = data
        invalidate()
    }
}
