/*
 * Holds one goods record: IDs, prices stored as nullable strings, stock and sales counts, and
 * status and sort integers.
 */
package cn.pelvolor.takewithone.data

/**
 * All fields are read-only. The text fields and the nested category, venue and image fields are
 * nullable, so readers must handle missing values.
 */
data class GoodsData
    (
    val goods_id: Int,
    val goods_type: Int,
    val goods_name: String?,
    val category_id: Int,
    val goods_no: String?,
    val per_limit: Int,
    val points: Int,
    val goods_price: String?,
    val line_price: String?,
    val stock_total: Int,
    val deduct_stock_type: Int,
    val selling_desc: String?,
    val content: String?,
    val sales_initial: Int,
    val sales_actual: Int,
    val status: Int,
    val sort: Int,
    val venue_id: Int,
    val isConvert: Int,
    val category: CategoryData?,
    val images: List<ImagesData>?,
    val venue: VenueData?,
    val url: String?
)
