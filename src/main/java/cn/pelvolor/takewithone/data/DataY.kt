/*
 * Groups a read-only list of CustomerY entries under one day string.
 */
package cn.pelvolor.takewithone.data

data class DataY(
    val customers: List<CustomerY>,
    val day: String
)
