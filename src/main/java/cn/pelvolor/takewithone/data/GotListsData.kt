/*
 * Immutable value record; the data class supplies equality, hashing and copy over all six fields.
 */
package cn.pelvolor.takewithone.data

data class GotListsData(
    val metric: String?,
    val overDay: String?,
    val prevOverDay: Int,
    val is_wear: Int,
    val level: Int,
    val create_time: String?
)
