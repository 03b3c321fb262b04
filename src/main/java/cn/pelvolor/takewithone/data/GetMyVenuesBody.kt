/*
 * Carries a single user_id string, which may be null.
 */
package cn.pelvolor.takewithone.data

data class GetMyVenuesBody(
    val user_id:String?,
)
