/*
 * Carries only a non-null Int activity_id.
 */
package cn.pelvolor.takewithone.data

data class CommoDetailBody (
    val activity_id:Int
    )
