/*
 * Holds a non-null Int id plus nullable create_time, pid and title strings.
 */
package cn.pelvolor.takewithone.data

data class CompareRecord(
    //	创建时间
    val create_time: String?,
    //	id
    val id: Int,
    val pid: String?,
    val title: String?
)
