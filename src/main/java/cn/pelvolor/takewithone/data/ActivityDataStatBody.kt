/*
 * Carries a single non-null activity_id as an immutable value.
 */
package cn.pelvolor.takewithone.data

data class ActivityDataStatBody(
    val activity_id:Int
)
