/*
 * Records a device by integer id, two nullable string identifiers and two non-null customer id
 * integers.
 */
package cn.pelvolor.takewithone.data

data class MyDevice (
    val id:Int,
    val sn: String?,
    val in_venue_no: String?,
    val current_customer_id: Int,
    val private_customer_id:Int
)
