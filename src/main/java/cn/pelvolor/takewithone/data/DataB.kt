/*
 * Holds one record of measurements and identifiers, with some numbers typed as Float and others as
 * String. Implementing Serializable lets instances be passed around in serialized form.
 */
package cn.pelvolor.takewithone.data

import java.io.Serializable

data class DataB(
    val BMI: String,
    val age: Float,
    val body_fat: String,
    val bust: String,
    val calf_girth: String,
    val create_at: Float,
    val height: Float,
    val hipline: String,
    val id: Float,
    val muscle_content: String,
    val photo: Any,
    val thigh: String,
    val time: String,
    val user: UserB,
    val user_id: Float,
    val venue_id: Float,
    val visceral_index: Float,
    val waistline: String,
    val weight: String,
    val salt: String
) : Serializable {
    /**
     * Gives a no-argument constructor: every string becomes empty, every number zero, photo an
     * empty String, and user a UserB built from empty and zero values.
     */
    constructor() : this("",0f,"","","",0f,0f,"",0f,"","",
        "","", UserB("",0,"",0),
        0f,0f,0f,"","", "")
}
