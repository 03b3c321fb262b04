/*
 * Bundles activity_id, data_type, page and data_field as non-null Ints.
 */
package cn.pelvolor.takewithone.data

data class ActivityDataStatListBody(
    val activity_id: Int,
    val data_type:Int,
    val page: Int,
    val data_field:Int
)
