/*
 * Holds request values keyed by activity_id; only activity_id and status are non-null Ints, while
 * the prices, venue_id and the remaining fields are nullable Strings.
 */
package cn.pelvolor.takewithone.data

data class ModifyActivityBody (
    val activity_id: Int,
    val activity_name : String?,
    val expire_day : String?,
    val new_name : String?,
    val new_reduce_price : String?,
    val referrer_name : String?,
    val referrer_reduce_price : String?,
    val describe : String?,
    val venue_id : String?,
    val phone : String?,
    val status : Int

                                )
