/*
 * Wraps the ranges of a RangeResponse; response code 0 maps to the shared EMPTY instance, and
 * lookups outside the list return null.
 */
package unnamed

class PointRangeList private constructor(val ranges: List<PointRange>) {

    fun getRange(index: Int): PointRange? = ranges.getOrNull(index)

    companion object {
        val EMPTY = PointRangeList(emptyList())

        fun create(response: RangeResponse): PointRangeList {
            return if (response.code == 0) EMPTY else PointRangeList(response.ranges)
        }
    }
}
