// Stand-in for AAChartCore-Kotlin (not served by Maven Central): only the members this app calls.
package com.github.aachartmodel.aainfographics.aachartcreator

/** One named line of the chart; its data are numbers. */
class AASeriesElement {
    /**
     * Only name and data exist here; the library's element has many more settings.
     */
    var name: String? = null
        private set
    var data: Array<Any> = emptyArray()
        private set

    fun name(prop: String) = apply { name = prop }
    fun data(prop: Array<Any>) = apply { data = prop }
}
