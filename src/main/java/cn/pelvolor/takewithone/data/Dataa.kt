/*
 * Holds one page of DataXa items with its current_page, last_page, per_page and total counters.
 */
package cn.pelvolor.takewithone.data

data class Dataa(
    val current_page: Int,
    val `data`: List<DataXa>,
    val last_page: Int,
    val per_page: Int,
    val total: Int
)
