/*
 * Wraps one PerformanceJiluData value, which may be null, in a field named list.
 */
package cn.pelvolor.takewithone.data

data class GetPerformanceJiluData(
        val list:PerformanceJiluData?
)
