/*
 * Holds four string lists and is java.io.Serializable.
 */
package cn.pelvolor.takewithone.data

import java.io.Serializable

data class CurveData(
    val BMI: List<String>,
    val body_fat: List<String>,
    val waistline: List<String>,
    val weight: List<String>
) : Serializable {
    /**
     * No-argument form starts all four lists empty.
     */
    constructor() : this(ArrayList(0), ArrayList(0), ArrayList(0), ArrayList(0))
}
