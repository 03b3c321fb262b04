/*
 * Immutable holder of three float readings and a nullable cp_function string.
 */
package cn.pelvolor.takewithone.data

data class Hr(
    val avg_hr: Float,
    val max_hr: Float,
    val recover_hr: Float,
    val cp_function: String?
)
