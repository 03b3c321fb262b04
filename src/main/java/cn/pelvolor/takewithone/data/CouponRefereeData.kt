/*
 * Holds a referee's id, name, sex code, icon URL and phone object.
 */
package cn.pelvolor.takewithone.data

data class CouponRefereeData(
        val id: Int,
        val phone_no: PhoneData,
        val name:String,
        val sex:Int,//性别(0女1男)
        val icon_url:String
)
