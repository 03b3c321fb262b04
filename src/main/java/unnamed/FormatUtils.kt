/*
 * Number formatting and dp conversion used across the screens. The decimal separator comes from
 * the default locale.
 */
package unnamed

import android.content.res.Resources
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Each formatter builds a new DecimalFormat per call, so no single instance is shared between
 * threads; DecimalFormat is not thread-safe.
 */
object FormatUtils {
    /** At most one decimal, rounded half up: 12.34 gives "12.3", 12.0 gives "12". */
    fun format(value: Number): String =
        DecimalFormat("0.#").apply { roundingMode = RoundingMode.HALF_UP }.format(value)

    /** Two decimals, rounded half up: 19.9 gives "19.90". */
    fun formatPrice(value: Number): String =
        DecimalFormat("0.00").apply { roundingMode = RoundingMode.HALF_UP }.format(value)

    // Callers name format under these other names as well.
    fun formatFloat(value: Number): String = format(value)
    fun formatCal(value: Number): String = format(value)
    fun formatCk(value: Number): String = format(value)
    fun formatCalories(value: Number): String = format(value)
    fun formatValue(value: Number): String = format(value)
    fun formatNumber(value: Number): String = format(value)

    /** Always one decimal, rounded half up: 70 gives "70.0" (the weight page reads it back as whole.digit). */
    fun formatDecimal(value: Number): String =
        DecimalFormat("0.0").apply { roundingMode = RoundingMode.HALF_UP }.format(value)

    /** Rounded to the nearest whole number. */
    fun formatInt(value: Number): Int = Math.round(value.toDouble()).toInt()

    /**
     * Uses the system resources' density, so any density override on an app or activity context is
     * ignored.
     */
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}

/** The same helper under the names some callers use. */
typealias NumberFormatter = FormatUtils
typealias NumberUtils = FormatUtils

/**
 * Extension form of format; for example, 3.25.formatNumber() gives "3.3".
 */
fun Number.formatNumber(): String = FormatUtils.format(this)

/** dp to pixels, with the display density of the device. */
fun dp(value: Float): Float = FormatUtils.dpToPx(value)
fun Float.dp2PxF(): Float = FormatUtils.dpToPx(this)
