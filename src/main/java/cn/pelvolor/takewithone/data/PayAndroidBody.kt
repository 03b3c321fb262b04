/*
 * Pairs a nullable user_id and a nullable goods_id in one immutable value.
 */
package cn.pelvolor.takewithone.data

data class PayAndroidBody(
    val user_id:String? , val goods_id:String?
)
