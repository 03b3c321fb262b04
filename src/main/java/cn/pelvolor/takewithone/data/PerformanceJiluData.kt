/*
 * Holds a nullable JiluData list alongside total, per_page, current_page and last_page integers.
 */
package cn.pelvolor.takewithone.data

data class PerformanceJiluData(
    val total: Int,
    val per_page: Int,
    val current_page: Int,
    val last_page: Int,
    val data: List<JiluData>?)
