/*
 * Six nullable string fields, implementing java.io.Serializable.
 */
package cn.pelvolor.takewithone.data

import java.io.Serializable

data class BMI(
    val change: String?,
    val key: String?,
    val now: String?,
    val past: String?,
    val title: String?,
    val unit: String?
): Serializable {
    /**
     * The no-argument constructor sets all six fields to empty strings instead of null.
     */
    constructor() : this("", "", "", "", "", "")
}
