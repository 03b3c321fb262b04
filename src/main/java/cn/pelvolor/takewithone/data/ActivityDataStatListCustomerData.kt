/*
 * Holds one customer record; only id and sex are non-null.
 */
package cn.pelvolor.takewithone.data

data class ActivityDataStatListCustomerData(
    val id:Int,
    val phone_no:PhoneData?,
    val name:String?,
    val sex: Int,
    val icon_url:String?
)
