/*
 * Uses the same paging fields as MyActivityData but holds a nullable list of VerifyCouponListData.
 */
package cn.pelvolor.takewithone.data

data class MyVerifyCouponListData (
    val total: Int,
    val per_page: Int,
    val current_page: Int,
    val last_page: Int,
    val data: List<VerifyCouponListData>?
)
