/*
 * Bundles a staff member's number, phone, name, sex, permission number and venue id.
 */
package cn.pelvolor.takewithone.data

data class AddStaffsBody(
    val no: String,            //编号
    val phone_no: String,
    val name: String,
    val sex: Int,
    val rules_no: String,      //权限编号
    val venue_id: String
)
