/*
 * Holds one entry's id and creation time as strings, and either may be null.
 */
package cn.pelvolor.takewithone.data

data class RecordHisList constructor(
        val id: String?,
        val create_dt: String?
)
