/*
 * Groups ten body measurements, each nullable and typed as BMI, into one Serializable record.
 */
package cn.pelvolor.takewithone.data

import java.io.Serializable

data class CorrelationData(
    val BMI: BMI?,
    val body_fat: BMI?,
    val bust: BMI?,
    val calf_girth: BMI?,
    val hipline: BMI?,
    val muscle_content: BMI?,
    val thigh: BMI?,
    val visceral_index: BMI?,
    val waistline: BMI?,
    val weight: BMI?
) : Serializable{
    /**
     * Fills every field with a fresh BMI(), so a default instance has no null fields.
     */
    constructor() : this(BMI(), BMI(),BMI(), BMI(),BMI(), BMI(),BMI(), BMI(),BMI(), BMI())
}
