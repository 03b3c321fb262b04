// Stand-in for AAChartCore-Kotlin (not served by Maven Central): only the members this app calls.
package com.github.aachartmodel.aainfographics.aachartcreator

/** Settings of a chart, set in a chain and drawn by AAChartView.aa_drawChartWithChartModel. */
class AAChartModel {
    /**
     * AAChartView here reads only the background, colours, series, legend, data labels, marker
     * radius and y grid width; the chart type, tooltip, touch, axis and x grid settings change
     * nothing.
     */
    var chartType = AAChartType.Line; private set
    var backgroundColor: String? = null; private set
    var dataLabelsEnabled = true; private set
    var legendEnabled = true; private set
    var touchEventEnabled = true; private set
    var xAxisVisible = true; private set
    var yAxisVisible = true; private set
    var yAxisLabelsEnabled = true; private set
    var xAxisLabelsEnabled = true; private set
    var tooltipEnabled = true; private set
    var yAxisGridLineWidth = 1f; private set
    var xAxisGridLineWidth = 0f; private set
    var markerRadius = 4f; private set
    var colorsTheme: Array<Any> = arrayOf("#1e90ff", "#ef476f", "#ffd066", "#04d69f"); private set
    var series: Array<AASeriesElement> = emptyArray(); private set

    fun chartType(prop: AAChartType) = apply { chartType = prop }
    fun backgroundColor(prop: String) = apply { backgroundColor = prop }
    fun dataLabelsEnabled(prop: Boolean) = apply { dataLabelsEnabled = prop }
    fun legendEnabled(prop: Boolean) = apply { legendEnabled = prop }
    fun touchEventEnabled(prop: Boolean) = apply { touchEventEnabled = prop }
    fun xAxisVisible(prop: Boolean) = apply { xAxisVisible = prop }
    fun yAxisVisible(prop: Boolean) = apply { yAxisVisible = prop }
    fun yAxisLabelsEnabled(prop: Boolean) = apply { yAxisLabelsEnabled = prop }
    fun xAxisLabelsEnabled(prop: Boolean) = apply { xAxisLabelsEnabled = prop }
    fun tooltipEnabled(prop: Boolean) = apply { tooltipEnabled = prop }
    fun yAxisGridLineWidth(prop: Float) = apply { yAxisGridLineWidth = prop }
    fun xAxisGridLineWidth(prop: Float) = apply { xAxisGridLineWidth = prop }
    fun markerRadius(prop: Float) = apply { markerRadius = prop }
    fun colorsTheme(prop: Array<Any>) = apply { colorsTheme = prop }
    fun series(prop: Array<AASeriesElement>) = apply { series = prop }
}
