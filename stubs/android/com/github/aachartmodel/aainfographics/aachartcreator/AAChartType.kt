// Stand-in for AAChartCore-Kotlin (not served by Maven Central): only the members this app calls.
package com.github.aachartmodel.aainfographics.aachartcreator

/** Kind of chart; this app draws only line charts. */
enum class AAChartType {
    /**
     * The library offers many more chart kinds.
     */
    Line
}
