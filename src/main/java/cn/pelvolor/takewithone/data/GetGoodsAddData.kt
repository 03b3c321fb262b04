/*
 * Holds the same goods fields as GetGoodsAddBody, with one extra nullable url placed before thumb.
 */
package cn.pelvolor.takewithone.data

import java.util.ArrayList

/**
 * Prices and points are kept as nullable strings, not numbers.
 */
data class GetGoodsAddData(
    val venue_id: Int,
    val goods_type: Int,
    val goods_name: String?,
    val category_id: Int,
    val per_limit: Int,
    val points: String?,
    val goods_price: String?,
    val line_price: String?,
    val stock_total: Int,
    val selling_desc: String?,
    val content: String?,
    val sales_initial: Int,
    val sales_actual: Int,
    val url : String?,
    val thumb :ArrayList<String>?,
)
