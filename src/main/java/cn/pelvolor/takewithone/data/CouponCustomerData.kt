/*
 * Customer record with a numeric id and sex plus a nullable phone, name and icon URL.
 */
package cn.pelvolor.takewithone.data

data class CouponCustomerData(
    val id: Int,
    val phone_no: PhoneData?,
    val name: String?,
    val sex: Int,
    val icon_url: String?
)
