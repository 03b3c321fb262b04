/*
 * A mutable x-y pair for chart points; the Int constructor widens an index to Float, so 3 becomes
 * 3.0f.
 */
package cn.pelvolor.takewithone.data

/**
 * One point of a LineData chart line: x is the point's index or its drawn position, y its value or
 * drawn position. Both are vars, so LineView can reuse one instance while computing positions.
 */
data class MyPoint(var x: Float, var y: Float) {
    constructor(x: Int, y: Float) : this(x.toFloat(), y)
}
