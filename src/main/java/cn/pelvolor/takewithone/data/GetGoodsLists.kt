/*
 * Describes one goods entry, with nested category, qrcode and image data that may each be null.
 */
package cn.pelvolor.takewithone.data

/**
 * Points is an Int here, not a String? as in GetGoodsEditBody, and every text or nested field may
 * be null.
 */
data class GetGoodsLists(val goods_id: Int, val goods_type: Int, val goods_name: String?, val category_id: Int, val goods_no: String?, val per_limit: Int, val points: Int, val goods_price: String?, val line_price: String?, val stock_total: Int, val deduct_stock_type: Int, val selling_desc: String?, val content: String?, val sales_initial: Int, val sales_actual: Int, val status: Int, val sort: Int, val venue_id: Int, val qrcode: qrcodeData?, val notVerifiy: Int, val category: CategoryData?, val images: List<ImagesData>?, val url: String?
) {
}
