/*
 * Groups staff fields; id and sex are non-null Ints, and all five other fields are nullable
 * strings.
 */
package cn.pelvolor.takewithone.data

data class SetStaffsBody(
    val id: Int,
    val no: String?,
    val phone_no: String?,
    val name: String?,
    val sex: Int,
    val rules_no: String?,
    val venue_id: String?) {
}
