/*
 * Data holder pairing coach and student info with a time gap, optional body and material records,
 * physical entries and image paths.
 */
package cn.pelvolor.takewithone.data

/**
 * images is an Array, so the generated equals and hashCode compare it by reference.
 */
data class ContrastPreviewData(
    val body: BodyData?,
    val coach_info: CoachInfo,
    val diff_date: DiffDate,//间隔时间
    val material: Material?,
    val physical: List<Physical>,
    val student_info: StudentInfo,
    var images: Array<String>,
    var pid:String?,
    var create_dt:String?,
    var message:String?,
    var user_id:String?,
    var coach_id:String?
)
