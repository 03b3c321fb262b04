/*
 * Describes a subject by a non-null integer id plus nullable name, description and scene.
 */
package cn.pelvolor.takewithone.data

data class SubjectData(
    val subjectId: Int,
    val subjectName: String?,
    val desc: String?,
    val scene: String?
)
