/*
 * Wraps one page of DataX1 items, which may be null, with Int page and total counts; per_page
 * alone is a String.
 */
package cn.pelvolor.takewithone.data

data class Lists (

    val current_page: Int,
    val data: List<DataX1>?,
    val last_page: Int,
    val per_page: String?,
    val total: Int

)
