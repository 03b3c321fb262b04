/*
 * Describes one product: price is a non-null Int, but original_price is a nullable String.
 */
package cn.pelvolor.takewithone.data

data class GoodInfo(
    val desc_product_name: String?,
    val free_product_name: String?,
    val original_price: String?,
    val price: Int,
    val product_id: String?,
    val product_name: String?,
    val can_free: Boolean
)
