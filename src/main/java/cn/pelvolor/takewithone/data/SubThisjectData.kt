/*
 * Holds a subject's name and description, both nullable, with no id field.
 */
package cn.pelvolor.takewithone.data

data class SubThisjectData(
    val subjectName: String?,
    val desc: String?
)
