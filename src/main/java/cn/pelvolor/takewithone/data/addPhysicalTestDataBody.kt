/*
 * Immutable value type that pairs a required venue_id and user_id with a time and body
 * measurements kept as nullable strings, plus an optional photo list.
 */
package cn.pelvolor.takewithone.data

data class addPhysicalTestDataBody(
    val venue_id: Int,
    val user_id: Int,
    val time: String?,
    val weight: String?,
    val body_fat: String?,
    val waistline: String?,
    val BMI: String?,
    val visceral_index: String?,
    val muscle_content: String?,
    val bust: String?,
    val hipline: String?,
    val thigh: String?,
    val calf_girth: String?,
    val photo: ArrayList<String>?
)
