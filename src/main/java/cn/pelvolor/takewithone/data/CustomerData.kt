/*
 * Holds one customer; phone_no is a nested, nullable PhoneData object.
 */
package cn.pelvolor.takewithone.data

data class CustomerData(
    val id: Int,
    val phone_no: PhoneData?,
    val name: String?,
    val sex: Int,
    val icon_url: String?
)
