/*
 * Holds every field of one goods edit as a single immutable value.
 */
package cn.pelvolor.takewithone.data

/**
 * Points and both prices are nullable strings here, unlike the Int points in GetGoodsLists, and
 * thumb is a mutable ArrayList.
 */
data class GetGoodsEditBody(val venue_id: Int, val  goods_id: Int, val  goods_type: Int, val  goods_name: String?, val  category_id: Int, val  per_limit: Int, val  points: String?, val  goods_price: String?, val  line_price: String?, val  stock_total: Int, val  selling_desc: String?, val  content: String?, val  sales_initial: Int, val  sales_actual: Int, val  thumb: ArrayList<String>?, val  button: String?
)
