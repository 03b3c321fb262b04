/*
 * Holds one list entry; all fields but sex are nullable strings, so consumers must null-check
 * them.
 */
package cn.pelvolor.takewithone.data

data class venueDynamicListdata(
    val time: String?,
    val key: String?,
    val created_dt: String?,
    val user_name: String?,
    val user_icon: String?,
    val sex: Int,
    val venue_name: String?,
    val venue_logo: String?,
    val title: String?,
    val type: String?
)
