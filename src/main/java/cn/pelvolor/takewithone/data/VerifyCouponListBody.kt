/*
 * venue_id, scene and page are vars and can change after construction, while page_size stays
 * fixed.
 */
package cn.pelvolor.takewithone.data

data class VerifyCouponListBody
(
    var venue_id: String?,
    var scene :Int,
    var page :Int,
    val page_size :Int
)
